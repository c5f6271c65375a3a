/*
 * Builds the app's custom dialogs on top of the platform AlertDialog. Each show method creates a
 * dialog and shows it, so the dialog's own content is installed. It then replaces the window
 * content with an app layout, fills the title and message views and wires the buttons. The window
 * background is set to transparent so that only the layout's own background is visible. Results go
 * back to callers through two nested interfaces: a boolean for confirm, cancel or payment choice,
 * and a String for edited text.
 */
package com.norsavo.baichengfu.View.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavo.baichengfu.Contorller.PriviceActivity;
import com.norsavo.baichengfu.R;

public class MyAlerDialog {
    private static MyAlerDialog dialogUtil;
    /**
     * Returns dialogUtil when it is set, otherwise a new MyAlerDialog. The show methods keep no
     * instance state, so any instance behaves the same.
     */
    public static MyAlerDialog getSingle(){
        if(dialogUtil==null){
            synchronized (MyAlerDialog.class){
                if(dialogUtil==null){
                    return new MyAlerDialog();
                }
            }
        }
        return dialogUtil;
    }

    /**
     * Two-button dialog. A null confirm or cancel text keeps the button label from dialog_layout.
     * Cancel only dismisses, without calling the listener, and confirm reports true.
     */
    public AlertDialog showAlerDialog(String title,String content,String confirm,String cancel,boolean cancleable,AlerDialogOnclickListener onclickListener,Context context){
        final AlertDialog dialog=new AlertDialog.Builder(context).setCancelable(true).create();
        dialog.show();
        final Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_layout);
        TextView titleTv=(TextView) window.findViewById(R.id.dialogTitle);
        TextView contentTv = (TextView) window.findViewById(R.id.msgTv);
        titleTv.setText(title);
        contentTv.setText(content);
        // Applied after show, so it overrides the setCancelable(true) given to the builder. With
        // false, the back button cannot close the dialog.
        dialog.setCancelable(cancleable);
        Button cancelBtn=(Button) window.findViewById(R.id.btn_cancel);
        if(cancel!=null){cancelBtn.setText(cancel);}
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button comfirmBtn=(Button) window.findViewById(R.id.btn_comfirm);
        if(confirm!=null){comfirmBtn.setText(confirm);}
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is inside this check, so with a null listener a confirm click does
                // nothing and the dialog stays open.
                if(onclickListener!=null){
                    onclickListener.onDialogTouch(true);
                    dialog.dismiss();
                }
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * One-button notice with no callback. It hides the cancel button and the view with id view,
     * and the confirm button keeps its layout label and only dismisses.
     */
    public AlertDialog showAlerDialogWithNotify(String title,String content,boolean cancleable,Context context){
        final AlertDialog dialog=new AlertDialog.Builder(context).setCancelable(true).create();
        dialog.show();
        final Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_layout);
        TextView titleTv=(TextView) window.findViewById(R.id.dialogTitle);
        TextView contentTv = (TextView) window.findViewById(R.id.msgTv);
        titleTv.setText(title);
        contentTv.setText(content);
        dialog.setCancelable(cancleable);
        Button cancelBtn=(Button) window.findViewById(R.id.btn_cancel);
       cancelBtn.setVisibility(View.GONE);
        window.findViewById(R.id.view).setVisibility(View.GONE);
        Button comfirmBtn=(Button) window.findViewById(R.id.btn_comfirm);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * One-button dialog that dismisses first and then reports true. Unlike showAlerDialog, it
     * closes even when the listener is null.
     */
    public AlertDialog showAlerDialogWithVisite(String title,String content,String confirm,AlerDialogOnclickListener onclickListener,boolean cancleable,Context context){
        final AlertDialog dialog=new AlertDialog.Builder(context).setCancelable(true).create();
        dialog.show();
        final Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_layout);
        TextView titleTv=(TextView) window.findViewById(R.id.dialogTitle);
        TextView contentTv = (TextView) window.findViewById(R.id.msgTv);
        titleTv.setText(title);
        contentTv.setText(content);
        dialog.setCancelable(cancleable);
        Button cancelBtn=(Button) window.findViewById(R.id.btn_cancel);
        cancelBtn.setVisibility(View.GONE);
        window.findViewById(R.id.view).setVisibility(View.GONE);
        Button comfirmBtn=(Button) window.findViewById(R.id.btn_comfirm);
        if(confirm!=null){comfirmBtn.setText(confirm);}
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onclickListener!=null){
                    onclickListener.onDialogTouch(true);
                }
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Uses dialog_layout_privice. Cancel dismisses and then reports false. Confirm reports true
     * and dismisses, but only when a listener is set.
     */
    public AlertDialog showAlerDialogWithPrivice(String title, String content, String confirm, String cancel, boolean cancleable, AlerDialogOnclickListener onclickListener, final Context context){
        final AlertDialog dialog=new AlertDialog.Builder(context).setCancelable(true).create();
        dialog.show();
        final Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_layout_privice);
        TextView titleTv=(TextView) window.findViewById(R.id.dialogTitle);
        TextView contentTv = (TextView) window.findViewById(R.id.msgTv);
        titleTv.setText(title);
        contentTv.setText(content);
        dialog.setCancelable(cancleable);
        Button cancelBtn=(Button) window.findViewById(R.id.btn_cancel);
        if(cancel!=null){cancelBtn.setText(cancel);}
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onclickListener!=null){
                    onclickListener.onDialogTouch(false);
                }
            }
        });
        Button comfirmBtn=(Button) window.findViewById(R.id.btn_comfirm);
        if(confirm!=null){comfirmBtn.setText(confirm);}
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclickListener!=null){
                    onclickListener.onDialogTouch(true);
                    dialog.dismiss();
                }
            }
        });
        // Tapping priviceTv starts PriviceActivity from the passed context and leaves the dialog
        // open behind it.
        window.findViewById(R.id.priviceTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PriviceActivity.class));
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return dialog;
    }

    /**
     * The content argument becomes the editable starting text, and the hint shows when the field
     * is empty. Cancel only dismisses. Confirm passes the current text, possibly an empty string,
     * and always dismisses.
     */
    public AlertDialog showAlerDialogWithEdit(String title,String content,String hint,String cancel,String confirm,boolean cancleable,AlerDialogEditOnclickListener onclickListener,Context context){
        final AlertDialog dialog=new AlertDialog.Builder(context).setCancelable(true).create();
        // AlertDialog blocks the soft keyboard unless its set view can take text input. Setting an
        // EditText before show keeps the keyboard available for the field in the layout that
        // replaces it.
        EditText editText=new EditText(context);
        dialog.setView(editText);
        dialog.show();
        dialog.setCancelable(cancleable);
        final Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_layout_edit);
        TextView titleTv=(TextView) window.findViewById(R.id.dialogTitle);
        // The EditText looked up in dialog_layout_edit is the one read on confirm, not the
        // placeholder passed to setView.
        final EditText contentTv = (EditText) window.findViewById(R.id.editText);
        contentTv.setHint(hint);
        contentTv.setText(content);
        titleTv.setText(title);
        Button cancelBtn=(Button) window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button comfirmBtn=(Button) window.findViewById(R.id.btn_comfirm);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclickListener!=null){
                    onclickListener.onDialogEditTouch(contentTv.getText().toString());
                }
                dialog.dismiss();
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Payment-method chooser built from dialog_pay. It reports true when vxRb is checked and false
     * for any other checked button. The dialog dismisses after every confirm click, including when
     * nothing is chosen and only the toast is shown.
     */
    public AlertDialog showAlerDialogWithPay(String title,boolean cancleable,AlerDialogOnclickListener onclickListener,Context context){
        final AlertDialog dialog=new AlertDialog.Builder(context).setCancelable(true).create();
        // Same placeholder EditText as in showAlerDialogWithEdit, so the window is set up to allow
        // the soft keyboard.
        EditText editText=new EditText(context);
        dialog.setView(editText);
        dialog.show();
        dialog.setCancelable(cancleable);
        final Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_pay);
        TextView titleTv=(TextView) window.findViewById(R.id.dialogTitle);
        final RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.payRg);
        titleTv.setText(title);
        Button cancelBtn=(Button) window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button comfirmBtn=(Button) window.findViewById(R.id.btn_comfirm);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclickListener!=null){
                    // -1 is RadioGroup's value for no selection. In that case the listener is not
                    // called.
                    if(radioGroup.getCheckedRadioButtonId()==-1){
                        Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    }else {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.vxRb) {
                            onclickListener.onDialogTouch(true);
                        } else {
                            onclickListener.onDialogTouch(false);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * The meaning of result depends on the dialog. It is true for confirm and false for cancel in
     * the privacy dialog. In the payment dialog, true means vxRb was chosen.
     */
    public interface AlerDialogOnclickListener{
        void onDialogTouch(boolean result);
    }

    /**
     * Receives the edit field's text when confirm is clicked.
     */
    public interface AlerDialogEditOnclickListener{
        void onDialogEditTouch(String content);
    }
}
