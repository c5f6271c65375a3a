/*
 * A single shared instance owns one lazily created SQLiteOpenHelper, and both calls go through
 * database(). saveMessage stamps each row with the signed-in user's id as owner. loadMessage
 * filters on that owner and a conversation tag, reads one page newest first with LIMIT
 * offset,count, then reverses it. Both calls need a signed-in user.
 */
package com.norsavo.baichengfu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsavo.baichengfu.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat history, in the app's own SQLite database. Each row belongs to the user signed in when it
 * was stored, and each conversation is a tag; a user reads back their own, 30 messages a page from the
 * newest.
 */
public class SQLDataUtil {
    /**
     * Used both as the LIMIT count and as the multiplier for the page offset.
     */
    public static final int PAGE_SIZE = 30;
    private static SQLDataUtil instance;
    private Helper helper;

    private SQLDataUtil() {
    }

    /**
     * synchronized, so two threads calling this for the first time still share one instance.
     */
    public static synchronized SQLDataUtil newInstance() {
        if (instance == null) {
            instance = new SQLDataUtil();
        }
        return instance;
    }

    /**
     * The helper is built once from the application context; later calls reuse it whatever context
     * they pass.
     */
    private synchronized SQLiteDatabase database(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public void saveMessage(IMBean bean) {
        ContentValues values = new ContentValues();
        values.put("tag", bean.tag);
        values.put("useName", bean.useName);
        values.put("clientId", bean.clientId);
        values.put("msgId", bean.msgId);
        values.put("type", bean.type);
        values.put("headUrl", bean.headUrl);
        values.put("data", bean.data);
        values.put("time", bean.time);
        // The owner is fixed at save time, so messages stored under another account never come
        // back in that user's pages.
        values.put("owner", owner());
        database(MyApplication.getApp()).insert("message", null, values);
    }

    /**
     * Page 0 holds the 30 newest messages of the conversation, page 1 the 30 before them, and so
     * on; each page comes oldest first. A page shorter than 30 is the last.
     */
    public List<IMBean> loadMessage(int page, int tag, Context context) {
        List<IMBean> list = new ArrayList<>();
        // _id breaks ties between messages sent in the same second, putting the later insert
        // first; page 2 gives LIMIT "60,30", skipping the 60 newest rows.
        Cursor cursor = database(context).query("message",
                new String[]{"tag", "useName", "clientId", "msgId", "type", "headUrl", "data", "time"},
                "tag = ? AND owner = ?", new String[]{String.valueOf(tag), owner()}, null, null,
                "time DESC, _id DESC", (page * PAGE_SIZE) + "," + PAGE_SIZE);
        try {
            while (cursor.moveToNext()) {
                IMBean bean = new IMBean();
                bean.tag = cursor.getInt(0);
                bean.useName = cursor.getString(1);
                bean.clientId = cursor.getString(2);
                bean.msgId = cursor.getString(3);
                bean.type = cursor.getInt(4);
                bean.headUrl = cursor.getString(5);
                bean.data = cursor.getString(6);
                bean.time = cursor.getLong(7);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        // With 45 messages, page 0 reads rows 45 down to 16 and returns them as 16 up to 45.
        Collections.reverse(list);
        return list;
    }

    private static String owner() {
        return MyApplication.getApp().getUserInfoBean().getId();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade: a later version bump would keep the old table as
            // it is.
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag INTEGER, useName TEXT,"
                    + " clientId TEXT, msgId TEXT, type INTEGER, headUrl TEXT, data TEXT, time INTEGER, owner TEXT)");
            // Covers the owner and tag filter and the time ordering of loadMessage.
            db.execSQL("CREATE INDEX message_owner_tag_time ON message (owner, tag, time)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
