/*
 * Content row holder for a RecyclerView. The constructor keeps the row view and looks up its
 * course image and three text views once, so the public fields can be filled on each bind without
 * repeated lookups.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.qz.R;

/**
 * 内容
 */

public class DescHolder extends RecyclerView.ViewHolder {
    public View view;
    public TextView course_SurplusTimeTv;
    public TextView course_nameTv;
    public ImageView courseIv;
    public TextView course_Havesee;


    public DescHolder(View itemView) {
        super(itemView);
        view = itemView;
        // Must follow super(itemView), which sets the itemView field that initView searches.
        initView();
    }

    private void initView() {
        course_SurplusTimeTv = (TextView) itemView.findViewById(R.id.course_SurplusTimeTv);
        course_nameTv = (TextView) itemView.findViewById(R.id.course_nameTv);
        course_Havesee = (TextView) itemView.findViewById(R.id.course_Havesee);
        courseIv= (ImageView) itemView.findViewById(R.id.courseIv);

    }


}
