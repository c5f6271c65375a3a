/*
 * Feeds a RecyclerView of sample-room cases, where each card shows the first sample image, a
 * furniture-material line and the title. Click handling is attached once per holder in
 * onCreateViewHolder. It forwards the holder's current adapter position to an OnItemClickListener
 * that the host sets separately.
 */
package com.norsavo.baichengfu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norsavo.baichengfu.Bean.PrototypeRoomModel;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.View.CircularImageView;

import java.util.List;

public class CaseAdapter extends RecyclerView.Adapter<CaseAdapter.Holder> {

    private List<PrototypeRoomModel> mList;

    private OnItemClickListener onItemClickListener;

    private Context mContext;

    public CaseAdapter(List<PrototypeRoomModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setmList(List<PrototypeRoomModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaper_case,null);
        Holder itemViewHolder = new Holder(view);

        // The listener must be set before any card is tapped, since it is called without a null
        // check. getAdapterPosition is read at click time, so the position stays correct after
        // items move.
        itemViewHolder.fruitView.setOnClickListener(v -> {
            onItemClickListener.onItemClick(itemViewHolder.getAdapterPosition());
        });

        return itemViewHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        PrototypeRoomModel prototypeRoomModel = mList.get(position);

        if (prototypeRoomModel.getSampleImage()!=null){
            // sampleImage holds ';'-separated URLs and only the first is loaded; for example,
            // "a.jpg;b.jpg" loads a.jpg.
            Glide.with(mContext)
                    .load(prototypeRoomModel.getSampleImage().split(";")[0])
                    .into(holder.caseIv);
        }else {
            holder.caseIv.setImageResource(R.mipmap.login_logo_icon);
        }

        // The info line joins furniture and material with a hyphen, for example "Sofa-Leather".
        holder.caseInfoTv.setText(prototypeRoomModel.getFurniture()+"-"+prototypeRoomModel.getMaterial());
        holder.caseNameTv.setText(prototypeRoomModel.getSampleTitle());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the card's views once when the holder is created; fruitView is the whole card and
     * receives the click.
     */
    class Holder extends RecyclerView.ViewHolder{
        private View fruitView;
        private TextView caseInfoTv,caseNameTv;
        private CircularImageView caseIv;

        public Holder(View fruitView){
            super(fruitView);
            this.fruitView = fruitView;
            caseInfoTv = (TextView) fruitView.findViewById(R.id.caseInfoTv);
            caseNameTv = (TextView) fruitView.findViewById(R.id.caseNameTv);
            caseIv = (CircularImageView) fruitView.findViewById(R.id.caseIv);
        }
    }
}
