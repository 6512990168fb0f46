/*
 * Title row holder. After super stores the row view, initView finds the background view and the
 * title text view, and callers then set them through the public fields.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.qz.R;

/**
 * 标题的ViewHolder
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View viewBg;

        public HeaderHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            viewBg = itemView.findViewById(R.id.viewBg);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);


        }


    }
