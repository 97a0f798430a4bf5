/*
 * Keeps a grid of up to four picked photos followed by an add tile. The add tile is a bean with an
 * empty icon, created in the constructor and after every clear, and always kept last so addPhoto
 * can insert in front of it. bindDataToView shows either the add layout or the loaded photo,
 * depending on whether icon is empty. It forwards add clicks to AddPhotoListener and removes an
 * item when its delete icon is tapped. getList returns only the real photos.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.OpinionTypePhotoBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class OpinionTypePhotoAdapter extends BaseViewHolderAdapter<OpinionTypePhotoBean ,OpinionTypePhotoAdapter.ViewHolder>{

    private int height;
    private Context context;

    public OpinionTypePhotoAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
        // Tile height is a quarter of the screen width after three 8dp gaps and 56dp of other
        // spacing; for example, 1080px at density 3 gives (1080 - 72 - 168) / 4 = 210px.
        height = (Functions.getScreenWidth(context) -  Functions.dip2px(context,8) * 3 - Functions.dip2px(context, 56)) / 4;
        OpinionTypePhotoBean addBean = new OpinionTypePhotoBean();
        addData(addBean);
        this.context = context;
    }

    /**
     *  添加图片
     * @param bean
     */
    public void addPhoto(OpinionTypePhotoBean bean){
        // Inserting at size minus one puts the photo just before the add placeholder, so the
        // placeholder stays last.
        mDatas.add(mDatas.size()-1 , bean);
        notifyDataSetChanged();
    }


    /**
     * 删除图片
     */
    public void deletePhoto(){
        // Removes every photo, then adds the placeholder back so the add tile shows again.
        mDatas.clear();
        OpinionTypePhotoBean addBean = new OpinionTypePhotoBean();
        addData(addBean);
        notifyDataSetChanged();
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int type) {
        return inflater.inflate(R.layout.item_opinion_type_photo , parent , false);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int type) {
        return null;
    }

    @Override
    public int getCount() {
        // Capped at four: once four photos sit before the placeholder, the placeholder is the
        // fifth item and is not shown, so no more can be added from the grid.
        return mDatas != null ? (mDatas.size() < 4 ? mDatas.size() : 4) : 0;
    }

    @Override
    public List<OpinionTypePhotoBean> getList() {
        List<OpinionTypePhotoBean> result = new ArrayList<>();
        for(int i =0; i < mDatas.size() ; i++){
            // Beans with an empty icon are placeholders, so they are left out of the returned
            // list.
            if(!TextUtils.isEmpty(mDatas.get(i).icon)){
                result.add(mDatas.get(i));
            }
        }
        return result;
    }

    @Override
    public void bindDataToView(ViewHolder holder, OpinionTypePhotoBean data, int position) {
        if(TextUtils.isEmpty(data.icon)){
            holder.photoLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
        }else{
            // Center-crops the image and rounds its corners with GlideRoundTransform before
            // showing it.
            Glide.with(context).load(data.icon).
                    transform(new CenterCrop(),new GlideRoundTransform(context,4)).into(holder.photo);
            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
        }
        // Listeners are set on every bind because a reused view may now show a different item.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addPhotoListener != null){
                    addPhotoListener.addPhoto();
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this view was bound; the grid is refreshed
                // straight after.
                removeItem(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int type) {
        ViewHolder holder = new ViewHolder();
        holder.photoLayout = (RelativeLayout) itemView.findViewById(R.id.photo_layout);
        // Both layouts get the same computed height so photo tiles and the add tile line up.
        holder.photoLayout.getLayoutParams().height = height;
        holder.addLayout = (RelativeLayout) itemView.findViewById(R.id.add_layout);
        holder.addLayout.getLayoutParams().height = height;
        holder.photo = (ImageView) itemView.findViewById(R.id.photo);
        holder.ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        return holder;
    }

    class ViewHolder {
        RelativeLayout photoLayout;
        ImageView photo;
        RelativeLayout addLayout;
        ImageView ivDelete;
    }

    private AddPhotoListener addPhotoListener;

    public void setAddPhotoListener(AddPhotoListener addPhotoListener) {
        this.addPhotoListener = addPhotoListener;
    }

    public interface AddPhotoListener {
        void addPhoto();
    }
}
