/*
 * Builds one exam question page per position for a ViewPager and records the user's answers in the
 * activity's shared questionInfos list. viewItems supplies the page views and dataItems the
 * question data, matched by index. instantiateItem labels the title by question type and fills the
 * page's answer container with option checkboxes, a free-text box or one box per blank. Each
 * listener writes to mContext.questionInfos at the page's position, so that list must already hold
 * an entry with a non-null select string for every page. Answer widgets stay attached after
 * destroyItem, so a revisited page is reused as it was.
 */
package exam;

import android.annotation.TargetApi;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.AnswerItem;
import com.sytanix.qz.bean.SaveQuestionInfo;

import exam.bean.AnSwerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that binds question data to pre-built page views and wires answer input back to
 * the owning activity.
 */
public class NewExamSubmitAdapter extends PagerAdapter {
    /**
     * Owning activity; its public questionInfos list is where every answer made on these pages is
     * stored.
     */
    NewExamContentActivity mContext;
    /**
     * Page views, one per question; their count sets the pager size.
     */
    List<View> viewItems;
    /**
     * Question data, indexed the same way as viewItems.
     */
    List<AnSwerInfo> dataItems;
    /**
     * Overwritten on each instantiateItem call with the page being built.
     */
    View convertView;
    /**
     * Options of the question last built by instantiateItem; addCheckBox reads its own copy
     * instead.
     */
    List<AnswerItem> answerItemList;

    /**
     * Lists are kept by reference, so viewItems and dataItems must stay the same length.
     */
    public NewExamSubmitAdapter(NewExamContentActivity context, List<View> viewItems, List<AnSwerInfo> dataItems) {
        this.mContext = context;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
    }

    /**
     * Only detaches the page; its answer widgets stay inside it, which is what lets
     * instantiateItem reuse them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewItems.get(position));
    }

    /**
     * A null view list gives an empty pager rather than an exception.
     */
    @Override
    public int getCount() {
        return viewItems == null ? 0 : viewItems.size();
    }

    /**
     * Context.getColor(int), used for the title spans, needs API level 23.
     */
    @TargetApi(23)
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder = new ViewHolder();
        // The page view itself is returned as the key object, matching the identity check in
        // isViewFromObject.
        convertView = viewItems.get(position);
        holder.question = convertView.findViewById(R.id.tv_exam_questiontitle);
        holder.ll_exam_radioLayout = convertView.findViewById(R.id.ll_exam_radioLayout);
        if (holder.ll_exam_radioLayout.getChildCount() > 0) {//页面回来时保留已建的作答控件和其中的答案，不再重复添加
            container.addView(convertView);
            return convertView;
        }
        // Type codes are compared as strings: "1" single choice, "2" multiple choice, "0"
        // true/false, "3" free-text opinion, "4" fill in the blanks; the first three fall through
        // to the checkbox code below.
        if (dataItems.get(position).getQuestionType().equals("1")) {
            holder.question.setText("[单选题]   " + dataItems.get(position).getQuestionName());
        } else if (dataItems.get(position).getQuestionType().equals("2")) {
            holder.question.setText("[多选题]   " + dataItems.get(position).getQuestionName());
        }else if(dataItems.get(position).getQuestionType().equals("0")){
            holder.question.setText("[判断题]   " + dataItems.get(position).getQuestionName());
        }else if(dataItems.get(position).getQuestionType().equals("3")){
            {

                holder.question.setText("[意见题]   " + dataItems.get(position).getQuestionName());
                // The five-character range 0 to 5 covers exactly the bracketed tag, such as
                // "[意见题]", so only the tag is coloured.
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getColor(R.color.colorPrimaryONE));
                SpannableStringBuilder builder1 = new SpannableStringBuilder(holder.question.getText().toString());
                builder1.setSpan(blueSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.question.setText(builder1);
                View questionView = View.inflate(mContext, R.layout.item_exam_fillblack, null);
                RelativeLayout relativeLayout=questionView.findViewById(R.id.rl_exam_editlayout);
                relativeLayout.setVisibility(View.VISIBLE);
                TextView answer_contentnum=questionView.findViewById(R.id.answer_contentnum);
                // The counter starts at zero because a newly built page has an empty box.
                answer_contentnum.setText("0/300");
                EditText answer_content = questionView.findViewById(R.id.answer_content);
                answer_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The counter shows the current length against 300, for example "12/300"
                        // after twelve characters.
                        answer_contentnum.setText(s.toString().length()+"/300");

                        // An empty select string means no answer yet, so a fresh SaveQuestionInfo
                        // replaces the entry; otherwise the existing entry's text is overwritten
                        // with the whole box content.
                        if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {
                            SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), answer_content.getText().toString());
                            mContext.questionInfos.set(position, saveQuestionInfo);
                        } else {
                            mContext.questionInfos.get(position).setQuestionSelect(answer_content.getText().toString());
                        }
                    }
                });
                holder.ll_exam_radioLayout.addView(questionView);
                container.addView(viewItems.get(position));
                return viewItems.get(position);

            }
        }else if(dataItems.get(position).getQuestionType().equals("4")){

            // answers of the blanks, joined with "♩" as separator
            List<String> answerlist = new ArrayList<>();

            // The title shows each "[@]" marker as a visible blank line.
            String title = dataItems.get(position).getQuestionName().replace("[@]", "____");
            holder.question.setText("[填空题]   " +title );
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getColor(R.color.colorPrimaryONE));
            SpannableStringBuilder builder1 = new SpannableStringBuilder(holder.question.getText().toString());
            // Colours the five-character tag "[填空题]" the same way as the other question types.
            builder1.setSpan(blueSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.question.setText(builder1);
            View questionView = View.inflate(mContext, R.layout.item_exam_fillblack, null);
            TextView tv_content=questionView.findViewById(R.id.tv_content);
            tv_content.setVisibility(View.GONE);
            holder.ll_exam_radioLayout.addView(questionView);
            LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 30, 10, 0);

            // The split pattern "[@]" is a regex character class matching a single "@", so each
            // marker adds one piece; for example "A[@]B[@]C" splits into "A[", "]B[", "]C", giving
            // 3 - 1 = 2 boxes. A trailing marker still leaves a "]" piece, so it is counted as
            // well.
            for (int i = 0; i<dataItems.get(position).getQuestionName().split("[@]").length-1;i++){
                EditText answer_content = new EditText(mContext);
                answer_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit_shape));
                answer_content.setHint("在此输入");
                answer_content.setTextSize(16);
                answer_content.setLayoutParams(layoutParams);
                answer_content.setGravity(4);
                answer_content.setPadding(10, 20, 10, 20);

                // Each box's watcher needs its blank index fixed in an effectively final copy of
                // the loop variable.
                int finalI = i;
                answer_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The first edit, made while the select string is empty, builds answerlist
                        // with one slot per blank; all watchers on this page share that list.
                        if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {

                            // Recomputed with the same split as the loop, so the slot count
                            // matches the number of boxes.
                            int ansnumber = dataItems.get(position).getQuestionName().split("[@]").length - 1;
                            answerlist.clear();
                            for (int j = 0; j < ansnumber; j++) {
                                if ((j + 1) == ansnumber) {
                                    answerlist.add("");
                                } else {
                                    answerlist.add("♩");
                                }

                            }
                            // Every slot but the last carries a trailing "♩" separator; for 3
                            // blanks and "x" typed in blank 1, the slots are ["♩","x♩",""] and the
                            // stored answer is "♩x♩".
                            answerlist.set(finalI, answer_content.getText().toString() + answerlist.get(finalI));

                            StringBuilder sb = new StringBuilder();
                            for (String ele : answerlist) {
                                sb.append(ele);
                            }
                            SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), sb.toString());
                            mContext.questionInfos.set(position, saveQuestionInfo);

                        } else {
                            // Later edits rely on answerlist already being filled; the separator
                            // is added back unless this is the last blank, so typing "y" in blank
                            // 0 turns "♩x♩" into "y♩x♩".
                            if ((finalI + 1) == answerlist.size()) {
                                answerlist.set(finalI, answer_content.getText().toString());
                            } else {
                                answerlist.set(finalI, answer_content.getText().toString() + "♩");
                            }
                            StringBuilder sb = new StringBuilder();
                            for (String ele : answerlist) {
                                sb.append(ele);
                            }
                            mContext.questionInfos.get(position).setQuestionSelect(sb.toString());
                        }
                    }
                });
                holder.ll_exam_radioLayout.addView(answer_content);

            }
            // Types 3 and 4 return here, so the checkbox code below runs only for choice
            // questions.
            container.addView(viewItems.get(position));
            return viewItems.get(position);

        }
        // Colours the tag set by the single, multiple or true/false branch above.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getColor(R.color.colorPrimaryONE));
        SpannableStringBuilder builder1 = new SpannableStringBuilder(holder.question.getText().toString());
        builder1.setSpan(blueSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.question.setText(builder1);
        // Each option becomes a label such as "   A:  text", where A is its flag and text is its
        // title.
        answerItemList = dataItems.get(position).getAnswerItemList();
        String[] answerItemArrs = new String[answerItemList.size()];
        for (int i = 0; i < answerItemList.size(); i++) {
            answerItemArrs[i] = "   " + answerItemList.get(i).getThemeItemFlag() + ":  " + answerItemList.get(i).getThemeItemTitle();

        }
        // Option order in the label array matches answerItemList, so checkbox i always stands for
        // option i.
        addCheckBox(holder.ll_exam_radioLayout, answerItemArrs, position);
        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }

    /**
     * instantiateItem returns the page view as its key, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Adds one checkbox per label and links each one to the option with the same index. Multiple
     * choice keeps a growing string of flags, and the other types keep the flag of exactly one
     * option.
     */
    public void addCheckBox(LinearLayout linearLayout, String[] strings, final int position) {
        final List<AnswerItem> answerItemList = dataItems.get(position).getAnswerItemList();
        LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 30, 10, 0);
        CheckBox[] newCB = new CheckBox[strings.length];
        for (int i = 0; i < strings.length; i++) {
            newCB[i] = new CheckBox(mContext);
            newCB[i].setText(strings[i]);
            newCB[i].setTextSize(16);
            newCB[i].setLayoutParams(layoutParams);
            newCB[i].setButtonDrawable(null);
            newCB[i].setTextColor(mContext.getResources().getColor(R.color.black));
            newCB[i].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.view_color));

            // Types other than "2" act like a radio group, handled through click events so the
            // listener can see and correct the state after the click.
            if (!dataItems.get(position).getQuestionType().equals("2")) {
                final int finalI = i;
                newCB[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A click has already toggled the box when onClick runs, so checked means
                        // it was just selected; its flag replaces the stored answer.
                        if (newCB[finalI].isChecked()) {
                            if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), answerItemList.get(finalI).getThemeItemFlag());
                                mContext.questionInfos.set(position, saveQuestionInfo);
                            } else {
                                mContext.questionInfos.get(position).setQuestionSelect(answerItemList.get(finalI).getThemeItemFlag());
                            }
                            // Unchecks and uncolours every other box, so only one option is ever
                            // selected and highlighted.
                            for (int j = 0; j < newCB.length; j++) {
                                if (j == finalI) {
                                    newCB[j].setChecked(true);
                                    newCB[j].setTextColor(mContext.getResources().getColor(R.color.colorPrimaryONE));
                                } else {
                                    newCB[j].setChecked(false);
                                    newCB[j].setTextColor(mContext.getResources().getColor(R.color.black));
                                }

                            }
                        } else {
                            // Clicking the selected box again would clear it; re-checking keeps
                            // one answer selected.
                            newCB[finalI].setChecked(true);
                        }
                    }
                });
            }else{

                {
                    final int finalI = i;
                    // Multiple choice reacts to each check change, so the stored string follows
                    // every box independently.
                    newCB[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {
                                    SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), answerItemList.get(finalI).getThemeItemFlag());
                                    mContext.questionInfos.set(position, saveQuestionInfo);
                                } else {
                                    // Flags are appended in click order, so checking C and then A
                                    // stores "CA".
                                    mContext.questionInfos.get(position).setQuestionSelect(mContext.questionInfos.get(position).getQuestionSelect()+answerItemList.get(finalI).getThemeItemFlag());
                                }
                                newCB[finalI].setTextColor(mContext.getResources().getColor(R.color.colorPrimaryONE));
                            } else {
                                // Unchecking removes that option's flag from the stored string;
                                // with "CA" stored, unchecking A leaves "C".
                                mContext.questionInfos.get(position).setQuestionSelect(mContext.questionInfos.get(position).getQuestionSelect().replace(answerItemList.get(finalI).getThemeItemFlag(),""));
                                newCB[finalI].setTextColor(mContext.getResources().getColor(R.color.black));
                            }

                        }
                    });
                }
            }



            linearLayout.addView(newCB[i]);
        }
    }

    /**
     * Holds the title view and the answer container that instantiateItem looks up for the page it
     * is building.
     */
    public class ViewHolder {
        TextView question;
        LinearLayout ll_exam_radioLayout;
    }
}
