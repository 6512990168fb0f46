/*
 * Lists filter choices through a BaseAdapter. Each row has an optional icon, a label taken from
 * the entity key, and a check mark on the chosen choice. setSelectedEntity records the choice and
 * redraws the list. getView then compares each row's value with it to pick the text colour and
 * whether the check mark shows. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.sytanix.qz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.FilterEntity;

import java.util.List;

/**
 * 筛选条件列表，选中的一项标出
 */
public class ScreenAdapter extends BaseAdapter {
    private Context mContext;
    private List<FilterEntity> list;
    private FilterEntity selectedEntity;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size.
     */
    public ScreenAdapter(Context context, List<FilterEntity> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setSelectedEntity(FilterEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FilterEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterEntity entity = getItem(position);
        // An image id of 0 means no icon, which is what FilterEntity's two-argument constructor
        // leaves. Setting the view to GONE also clears any icon left on a recycled row.
        if (entity.getImgId() != 0) {
            holder.screenIv.setVisibility(View.VISIBLE);
            holder.screenIv.setImageResource(entity.getImgId());
        } else {
            holder.screenIv.setVisibility(View.GONE);
        }
        holder.screenNameTv.setText(entity.getKey());
        //上一次选中的条件可能来自另一个适配器，按值比较
        boolean selected = entity.getValue().equals(selectedEntity.getValue());
        holder.screenNameTv.setTextColor(selected ? mContext.getResources().getColor(R.color.colorPrimary) : Color.DKGRAY);
        // INVISIBLE rather than GONE keeps the check mark's space in every row, whether or not the
        // row is selected.
        holder.screenCheckTv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView screenIv;
        TextView screenNameTv;
        TextView screenCheckTv;

        ViewHolder(View view) {
            screenIv = (ImageView) view.findViewById(R.id.screenIv);
            screenNameTv = (TextView) view.findViewById(R.id.screenNameTv);
            screenCheckTv = (TextView) view.findViewById(R.id.screenCheckTv);
        }
    }
}
