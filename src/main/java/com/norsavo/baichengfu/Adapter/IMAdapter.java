/*
 * Renders a chat message list in which each IMBean becomes one of two row layouts, chosen by
 * whether its msgId equals the id of the user held by MyApplication. getView gets the view type
 * from getItemViewType, inflates or reuses the matching layout with its holder, then switches on
 * the bean's type to show text, an image, a product card or an order card. Product and order
 * payloads are parsed from the bean's JSON data with Gson. Product and order rows also get a click
 * listener that parses the payload again and opens a store screen or an order-details screen.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Bean.IMOrderModel;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Contorller.OrdierInfoActivity;
import com.norsavo.baichengfu.Contorller.StoreActivity;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;
import com.norsavo.baichengfu.db.IMBean;

import java.util.ArrayList;

public class IMAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and must be non-null because getCount, getItem and
     * getItemViewType read it directly.
     */
    private ArrayList<IMBean> datas;
    private Context mContext;
    /**
     * Cast of the application context, which throws ClassCastException unless the app's
     * Application class is MyApplication; it is read only for the current user's id when choosing
     * a row layout.
     */
    private MyApplication app;
    public IMAdapter(ArrayList<IMBean> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
        app= (MyApplication) mContext.getApplicationContext();
    }

    /**
     * Replaces the whole list; notifyDataSetChanged makes the ListView query getCount and call
     * getView again for the visible rows.
     */
    public void setDatas(ArrayList<IMBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable: after setDatas the same id can refer to
        // a different message.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep a separate recycle pool per layout, so the convertView
        // handed to getView was built for the same viewType and its tag casts to the matching
        // holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (adapter_im_right) when the message's msgId equals the current user's id, type 1
        // (adapter_im_left) otherwise; msgId and the user bean must be non-null or this throws.
        if(datas.get(position).msgId.equals(app.getUserInfoBean().getId())){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only one holder is non-null per call, rightViewHolder for type 0 and leftViewHolder for
        // type 1; every later branch tests the same viewType, so it only dereferences the one that
        // was set.
        int viewType = getItemViewType(position);
        LeftViewHolder leftViewHolder = null;
        RightViewHolder rightViewHolder = null;
        View view = null;
        // A new row looks up every child once and stores the holder as the view's tag, so reused
        // rows skip findViewById.
        if (convertView == null) {
            if (viewType==0){
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_im_right, null, false);
                rightViewHolder = new RightViewHolder();
                rightViewHolder.orderLl=view.findViewById(R.id.orderLl);
                rightViewHolder.msgLl=view.findViewById(R.id.msgLl);
                rightViewHolder.orderIv=view.findViewById(R.id.orderIv);
                rightViewHolder.imageIv=view.findViewById(R.id.imageIv);
                rightViewHolder.productIv=view.findViewById(R.id.productIv);
                rightViewHolder.orderNumTv=view.findViewById(R.id.orderNumTv);
                rightViewHolder.timeTv=view.findViewById(R.id.timeTv);
                rightViewHolder.msgTv=view.findViewById(R.id.msgTv);
                rightViewHolder.productNameTv=view.findViewById(R.id.productNameTv);
                rightViewHolder.priceTv=view.findViewById(R.id.priceTv);
                rightViewHolder.productRl=view.findViewById(R.id.productRl);
                rightViewHolder.headTv=view.findViewById(R.id.headTv);
                view.setTag(rightViewHolder);
            }else{
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_im_left, null, false);
                leftViewHolder = new LeftViewHolder();
                leftViewHolder.orderLl=view.findViewById(R.id.orderLl);
                leftViewHolder.msgLl=view.findViewById(R.id.msgLl);
                leftViewHolder.orderIv=view.findViewById(R.id.orderIv);
                leftViewHolder.imageIv=view.findViewById(R.id.imageIv);
                leftViewHolder.productIv=view.findViewById(R.id.productIv);
                leftViewHolder.orderNumTv=view.findViewById(R.id.orderNumTv);
                leftViewHolder.timeTv=view.findViewById(R.id.timeTv);
                leftViewHolder.msgTv=view.findViewById(R.id.msgTv);
                leftViewHolder.productNameTv=view.findViewById(R.id.productNameTv);
                leftViewHolder.priceTv=view.findViewById(R.id.priceTv);
                leftViewHolder.productRl=view.findViewById(R.id.productRl);
                leftViewHolder.headTv=view.findViewById(R.id.headTv);
                view.setTag(leftViewHolder);

            }
        } else {
            // Reused rows come from the pool for this viewType (see getViewTypeCount), which is
            // why the cast to the matching holder holds.
            if (viewType==0){
                view = convertView;
                rightViewHolder = (RightViewHolder) view.getTag();
            }else{
                view = convertView;
                leftViewHolder = (LeftViewHolder) view.getTag();
            }
        }
        IMBean imBean=datas.get(position);
        // A reused row may last have shown a different message type, so each case sets the
        // visibility of every container it relies on instead of assuming layout defaults.
        if (viewType==0){
            switch (imBean.type){
                //1文本，2图片，3商品，4订单
                case 1:
                    rightViewHolder.orderLl.setVisibility(View.GONE);
                    rightViewHolder.msgLl.setVisibility(View.VISIBLE);
                    rightViewHolder.imageIv.setVisibility(View.GONE);
                    rightViewHolder.msgTv.setVisibility(View.VISIBLE);
                    rightViewHolder.productRl.setVisibility(View.GONE);
                    rightViewHolder.msgTv.setText(imBean.data);
                    Glide.with(mContext).load(imBean.headUrl).into(rightViewHolder.headTv);
                    break;
                case 2:
                    rightViewHolder.orderLl.setVisibility(View.GONE);
                    rightViewHolder.msgLl.setVisibility(View.VISIBLE);
                    rightViewHolder.imageIv.setVisibility(View.VISIBLE);
                    rightViewHolder.msgTv.setVisibility(View.GONE);
                    rightViewHolder.productRl.setVisibility(View.GONE);
                    // For image messages, data itself is the picture source Glide loads; the text
                    // view is hidden so a recycled text row shows no leftover text.
                    Glide.with(mContext).load(imBean.data).into(rightViewHolder.imageIv);
                    Glide.with(mContext).load(imBean.headUrl).into(rightViewHolder.headTv);
                    break;
                case 3:
                    rightViewHolder.orderLl.setVisibility(View.GONE);
                    rightViewHolder.msgLl.setVisibility(View.VISIBLE);
                    rightViewHolder.imageIv.setVisibility(View.GONE);
                    rightViewHolder.msgTv.setVisibility(View.GONE);
                    rightViewHolder.productRl.setVisibility(View.VISIBLE);
                    // data must be a JSON object matching ProductModel; malformed JSON makes Gson
                    // throw and getView fails for this row.
                    Gson gson = new Gson();
                    ProductModel model = gson.fromJson(imBean.data,
                            new TypeToken<ProductModel>() {}.getType());
                    rightViewHolder.productNameTv.setText(model.getProductName());
                    // The price's string form is appended after the yen sign, so a price of 99
                    // shows as ¥99.
                    rightViewHolder.priceTv.setText(String.format("¥"+model.getPrice()));
                    Glide.with(mContext).load(model.getCoverImages()).into(rightViewHolder.productIv);
                    Glide.with(mContext).load(imBean.headUrl).into(rightViewHolder.headTv);
                    break;
                case 4:
                    // Order rows hide the whole message group, so its children are left untouched
                    // here; the text, image and product cases reset them when the row is reused.
                    rightViewHolder.orderLl.setVisibility(View.VISIBLE);
                    rightViewHolder.msgLl.setVisibility(View.GONE);
                    Gson gson2 = new Gson();
                    IMOrderModel orderModel = gson2.fromJson(imBean.data,
                            new TypeToken<IMOrderModel>() {}.getType());
                    // The row shows getNum() after the label, while the click handler passes
                    // getId() instead.
                    rightViewHolder.orderNumTv.setText("订单号:"+orderModel.getNum());
                    rightViewHolder.timeTv.setText(orderModel.getCreateDate());
                    if(orderModel.getProductUrl()!=null){
                        Glide.with(mContext).load(orderModel.getProductUrl()).into(rightViewHolder.orderIv);
                    }
                    break;
            }

        }else{
            // Same per-type handling as the type-0 branch, applied to the adapter_im_left holder.
            switch (imBean.type){
                //1文本，2图片，3商品，4订单
                case 1:
                    leftViewHolder.orderLl.setVisibility(View.GONE);
                    leftViewHolder.msgLl.setVisibility(View.VISIBLE);
                    leftViewHolder.imageIv.setVisibility(View.GONE);
                    leftViewHolder.msgTv.setVisibility(View.VISIBLE);
                    leftViewHolder.productRl.setVisibility(View.GONE);
                    leftViewHolder.msgTv.setText(imBean.data);
                    Glide.with(mContext).load(imBean.headUrl).into(leftViewHolder.headTv);
                    break;
                case 2:
                    leftViewHolder.orderLl.setVisibility(View.GONE);
                    leftViewHolder.msgLl.setVisibility(View.VISIBLE);
                    leftViewHolder.imageIv.setVisibility(View.VISIBLE);
                    leftViewHolder.msgTv.setVisibility(View.GONE);
                    leftViewHolder.productRl.setVisibility(View.GONE);
                    Glide.with(mContext).load(imBean.data).into(leftViewHolder.imageIv);
                    Glide.with(mContext).load(imBean.headUrl).into(leftViewHolder.headTv);
                    break;
                case 3:
                    leftViewHolder.orderLl.setVisibility(View.GONE);
                    leftViewHolder.msgLl.setVisibility(View.VISIBLE);
                    leftViewHolder.imageIv.setVisibility(View.GONE);
                    leftViewHolder.msgTv.setVisibility(View.GONE);
                    leftViewHolder.productRl.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    ProductModel model = gson.fromJson(imBean.data,
                            new TypeToken<ProductModel>() {}.getType());
                    leftViewHolder.productNameTv.setText(model.getProductName());
                    leftViewHolder.priceTv.setText(String.format("¥"+model.getPrice()));
                    Glide.with(mContext).load(model.getCoverImages()).into(leftViewHolder.productIv);
                    Glide.with(mContext).load(imBean.headUrl).into(leftViewHolder.headTv);
                    break;
                case 4:
                    leftViewHolder.orderLl.setVisibility(View.VISIBLE);
                    leftViewHolder.msgLl.setVisibility(View.GONE);
                    Gson gson2 = new Gson();
                    IMOrderModel orderModel = gson2.fromJson(imBean.data,
                            new TypeToken<IMOrderModel>() {}.getType());
                    leftViewHolder.orderNumTv.setText("订单号:"+orderModel.getNum());
                    leftViewHolder.timeTv.setText(orderModel.getCreateDate());
                    if(orderModel.getProductUrl()!=null){
                        Glide.with(mContext).load(orderModel.getProductUrl()).into(leftViewHolder.orderIv);
                    }
                    break;
            }
        }

        // A listener is set on every call, replacing the one a recycled row carried, so the
        // captured imBean always belongs to the current position; for types 1 and 2 the switch
        // matches nothing and a click does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (imBean.type){
                    case 3:
                        // The payload is parsed again at click time rather than reusing the model
                        // built while binding; both parses read the same imBean.data.
                        Gson gson = new Gson();
                        ProductModel model = gson.fromJson(imBean.data,
                                new TypeToken<ProductModel>() {}.getType());
                        Intent productIntent=new Intent(mContext,StoreActivity.class);
                        // StoreActivity receives the product's id under the key "id".
                        productIntent.putExtra("id",model.getId());
                        mContext.startActivity(productIntent);
                        break;
                    case 4:
                        Gson gson2 = new Gson();
                        IMOrderModel orderModel = gson2.fromJson(imBean.data,
                                new TypeToken<IMOrderModel>() {}.getType());
                        Intent orderInfoIntent=new Intent(mContext,OrdierInfoActivity.class);
                        // OrdierInfoActivity receives the order's getId() under the key "num", not
                        // the getNum() value shown in the row.
                        orderInfoIntent.putExtra("num",orderModel.getId());
                        mContext.startActivity(orderInfoIntent);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Holds the children of adapter_im_right; it is kept as its own type so the tag cast in
     * getView throws ClassCastException if a row built from the other layout is ever handed in.
     */
    private class RightViewHolder {
        private LinearLayout orderLl,msgLl;
        private ImageView orderIv;
        private CircularImageView imageIv,headTv;
        private ImageView productIv;
        private TextView orderNumTv,timeTv,msgTv,productNameTv,priceTv;
        private RelativeLayout productRl;
    }
    /**
     * Same fields as RightViewHolder, filled from adapter_im_left.
     */
    private class LeftViewHolder {
        private LinearLayout orderLl,msgLl;
        private ImageView orderIv;
        private CircularImageView imageIv,headTv;
        private ImageView productIv;
        private TextView orderNumTv,timeTv,msgTv,productNameTv,priceTv;
        private RelativeLayout productRl;
    }
}
