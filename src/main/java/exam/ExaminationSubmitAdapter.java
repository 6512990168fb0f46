/*
 * Feeds a pager of pre-built exam question pages and records the user's answers as they move
 * between pages. instantiateItem binds each page. It labels the question by type and fills a tag
 * layout with the answer options. It also listens for selections and stores the state for each
 * position in the answered-flag map, the shared multi-choice map and the page's holder. The
 * previous and next buttons share one listener class. On a forward move it refuses to leave an
 * unanswered page. It then replaces the question's entry in the activity's questionInfos list and
 * asks the activity to show the target page, and pressing next on the last page also asks the
 * activity to confirm submission.
 */
package exam;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.qz.R;
import com.sytanix.qz.bean.AnswerItem;
import com.sytanix.qz.bean.SaveQuestionInfo;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.widget.FlowLayout;
import com.sytanix.qz.widget.TagAdapter;
import com.sytanix.qz.widget.TagFlowLayout;

import exam.bean.AnSwerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExaminationSubmitAdapter extends PagerAdapter {
	 
    List<View> viewItems;
    List<AnSwerInfo> dataItems;
    /**
     * Static and keyed by page position, this holds the option flags chosen on each multi-choice
     * page. The constructor replaces it, so creating another adapter drops the earlier selections.
     */
    static Map<Integer,List<String>> multiSelectMap;//选择的多选的
    View convertView;
    
   
    /**
     * Activity that owns the saved answer list questionInfos and performs the page changes and the
     * submit prompt.
     */
    ExamContentActivity mContext;
    
    /**
     * Keyed by page position for single-choice and judgment pages: true once an option is picked,
     * false after the selection is emptied, absent if never touched.
     */
    private Map<Integer,Boolean> map = new HashMap<Integer,Boolean>();//记录是否有选择选项
    
    private Map<Integer,String> mapMultiSelect = new HashMap<Integer,String>();
 
    List<AnswerItem> answerItemList;

    
    
    /**
     * Both lists are indexed by the same page position, so dataItems needs an entry for every
     * view.
     */
    public ExaminationSubmitAdapter(ExamContentActivity context,List<View> viewItems,List<AnSwerInfo> dataItems){
    	
    	this.mContext=context;
    	 this.viewItems=viewItems;
         this.dataItems=dataItems;  
         multiSelectMap=new HashMap<Integer, List<String>>();
    }
    
  
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewItems and is added again if the page is
        // instantiated once more.
        container.removeView(viewItems.get(position));//删除页卡
    }
	
	@Override
    public int getCount() {
		
        return  viewItems==null?0:viewItems.size();//页卡数
    }
	
	 @Override
	  public boolean isViewFromObject(View view, Object object) {
	   // instantiateItem returns the page view itself as the key, so identity comparison is
	   // enough.
	   return view == object;
	  }
	 
	//获取单选的选项
	 private int getSingleSelectIndex(Set<Integer> integerSet){
		 // Returns the last element the iterator yields, or -1 for an empty set. Callers pass a
		 // non-empty set from a layout limited to one selection, so the result is the one chosen
		 // index.
		 Integer myInt = -1;
		 Iterator<Integer> i = integerSet.iterator();
		 while(i.hasNext()){
			 myInt= i.next();
		 }
		 return myInt;
	 };
	 

	/**
	 * 实例化页面
	 */
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		// A fresh holder for each instantiation; the listeners below capture it, so the answer
		// strings they write are read back by this page's buttons.
		ViewHolder holder=new ViewHolder();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		convertView=viewItems.get(position);
		final String questionType=dataItems.get(position).getQuestionType();//试题类型
		//控件实例化
		holder.question=(TextView) convertView.findViewById(R.id.activity_prepare_test_question);
		holder.nextBtn=(Button) convertView.findViewById(R.id.nextBtn);
		holder.previousBtn=(Button) convertView.findViewById(R.id.previousBtn);
		holder.totalText=(TextView) convertView.findViewById(R.id.totalTv);
		holder.question=(TextView) convertView.findViewById(R.id.activity_prepare_test_question);
		holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
		// The index in this list matches the option position used by the tag layout and the
		// indices in the selection set.
		final List<AnswerItem> answerItemList=dataItems.get(position).getAnswerItemList();
		//设置题号
		holder.totalText.setText((position+1)+"/"+dataItems.size());
		//设置选项
		final String[] answerItemArrs=new String[answerItemList.size()];
		for(int i=0;i<answerItemList.size();i++){
			// Each label is three spaces, the option flag, a colon, two spaces and the option
			// title.
			answerItemArrs[i]="   "+answerItemList.get(i).getThemeItemFlag()+":  "+answerItemList.get(i).getThemeItemTitle();
		}
		
		holder.mFlowLayout.setAdapter(new TagAdapter<String>(answerItemArrs) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.exam_tv,
                        holder.mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
		
	   holder.mFlowLayout.setOnSelectListener(
               new TagFlowLayout.OnSelectListener() {
                   @Override
                   public void onSelected(Set<Integer> selectPosSet) {
                       LogUtils.e("selectPosSet", selectPosSet.toString());
                       // An empty set means the user cleared the selection, and the else branch
                       // then resets every kind of answer for this position.
                       if(selectPosSet.size()>0){
                    	   if(questionType.equals("1")){//单选
                        	  
                    		   map.put(position, true);
                    		   // Stores the flag of the chosen option, not its index; the
                    		   // single-choice save in onClick sends this string.
                    		   holder.isSingleSelect=answerItemList.get(getSingleSelectIndex(selectPosSet)).getThemeItemFlag();//存入单选题的选项
                        	  
                           }else if(questionType.equals("2")){
                        	  
                        	 
                        	   // Rebuilds the whole list from the current set on each change, so
                        	   // it mirrors what is selected now, in the set's iteration order.
                        	   List<String> stringList=new ArrayList<String>();
                        	   Iterator<Integer> i= selectPosSet.iterator();
                        	   while(i.hasNext()){
                        		   Integer myInt=i.next();
                        		   stringList.add(answerItemList.get(myInt).getThemeItemFlag());
                        	   }
                        	   multiSelectMap.put(position, stringList);
                        	  
                        	   
                        	   
                        	  
                           }else{//判断
                        	   
                        	  map.put(position, true);
                        	  holder.panduanSelect=answerItemList.get(getSingleSelectIndex(selectPosSet)).getThemeItemFlag();
                           }
                       
                       } 
                       else{
                    	   //没有选择的时候
                    	   map.put(position, false);
                    	   // These empty strings are what gets saved if the user goes back from a
                    	   // cleared page, since backward moves skip the selection check.
                    	   holder.panduanSelect="";
                    	   holder.isSingleSelect="";
                    	   List<String> stringList=new ArrayList<String>();
                    	   multiSelectMap.put(position, stringList);
                       }
                      
                   }
                   
               }
       );
		//是判断题还是单选题
		if(dataItems.get(position).getQuestionType().equals("1")){//单选
        	holder.question.setText("[单选题]   "+dataItems.get(position).getQuestionName());
        	// Single-choice and judgment pages pass 1, which lets getSingleSelectIndex treat the
        	// set as one index; multi-choice pages pass -1.
        	holder.mFlowLayout.setMaxSelectCount(1);
        }else if(dataItems.get(position).getQuestionType().equals("2")){//多选
        	holder.mFlowLayout.setMaxSelectCount(-1);
        	holder.question.setText("[多选题]   "+dataItems.get(position).getQuestionName());
        }else{//判断题
        	holder.mFlowLayout.setMaxSelectCount(1);
        	holder.question.setText("[判断题]   "+dataItems.get(position).getQuestionName());
        }
		//设置颜色
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#57a9ef"));  
        SpannableStringBuilder builder1 =  new SpannableStringBuilder(holder.question.getText().toString());
        // Colors the first five characters, which is exactly the bracketed type label: each prefix
        // set above, such as [单选题], is 5 characters long.
        builder1.setSpan(blueSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        holder.question.setText(builder1);
		//设置按钮
		if(position==(viewItems.size()-1))
		holder.nextBtn.setText("交卷");
		//上一页和下一页的点击事件
		
		holder.previousBtn.setOnClickListener(new LinearOnClickListener(position-1, false,position,holder));
		
		// Targets are the current position minus one and plus one. On page 0 the previous target
		// is -1, and on the last page the next target equals the page count; onClick handles both.
		holder.nextBtn.setOnClickListener(new LinearOnClickListener(position+1, true,position,holder));
		
		
		container.addView(viewItems.get(position));
		
		return viewItems.get(position);
	}
	
	
	
	/**
	 * Per-page view references plus the last single-choice and judgment flags picked on that page.
	 */
	public class ViewHolder{
		TextView  totalText,question;
		TagFlowLayout mFlowLayout;
		Button previousBtn,nextBtn;
		String isSingleSelect="",panduanSelect="";//本页选择的单选、判断（回到本页不重选时仍是它）
		
	}

	/**
	 * Shared by every listener, but each onClick sets it from its own positions before reading it,
	 * so it tells whether this click moves forward.
	 */
	boolean isNext=false;
	
	//点击事件
		class LinearOnClickListener implements View.OnClickListener{

			 private int mPosition;
			 private int mCurrentPosition;
			 private boolean mIsNext;
			 private ViewHolder viewHolder;

			 public LinearOnClickListener(int position, boolean isNext,int currentPosition,ViewHolder holder) {

			  super();
			  this.mPosition = position;
			  this.mCurrentPosition=currentPosition;
			  this.viewHolder=holder;
			  this.mIsNext = isNext;
			 }

			 @Override
			 public void onClick(View v) {
				 if(mPosition==(mCurrentPosition+1)){
					 isNext=true;
				 }else if(mPosition==(mCurrentPosition-1)){
					 isNext=false;
				 }
				 
			  // Only the previous button on page 0 has target -1; it shows a toast and nothing is
			  // saved.
			  if (mPosition == -1) {//第一页
				  
				  Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
				  
			  }else{
				  //判断是单选题还是,多选题
				  if(dataItems.get(mCurrentPosition).getQuestionType().equals("1")){//单选
					  // Blocks only forward moves, when the page was never touched or its
					  // selection was emptied; going back is allowed without an answer.
					  if(!map.containsKey(mCurrentPosition)&&isNext||map.get(mCurrentPosition)!=null&&map.get(mCurrentPosition)==false&&isNext){
		                    Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
		                    return;
		                }
					  //删除之前的某个问题的存储，单后添加新的
					  for (int i = 0; i < mContext.questionInfos.size(); i++) {
						   // Saved answers are matched by question title, and any existing entry
						   // for this question is removed before the new one is appended.
						   if(mContext.questionInfos.get(i).getQuestionTitle().equals(dataItems.get(mCurrentPosition).getQuestionName())){
							   mContext.questionInfos.remove(mContext.questionInfos.get(i));
						   }

					  }
					  
					  // Saves the id, type, title and chosen flag, then moves the pager to the
					  // target page.
					  mContext.questionInfos.add(new SaveQuestionInfo(dataItems.get(mCurrentPosition).getQuestionId(),dataItems.get(mCurrentPosition).getQuestionType(),dataItems.get(mCurrentPosition).getQuestionName(), viewHolder.isSingleSelect));
					  mContext.setCurrentView(mPosition);
					  
				  } else if(dataItems.get(mCurrentPosition).getQuestionType().equals("2")){//多选
					  // Multi-choice pages check the list in multiSelectMap instead of map; a
					  // missing or empty list blocks a forward move.
					  if((multiSelectMap.get(mCurrentPosition)==null||multiSelectMap.get(mCurrentPosition).size()==0)&&isNext){
		                    Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
		                    return;
		                }
					  // The chosen flags are joined with no separator. With none chosen on a
					  // backward move, the saved answer is an empty string.
					  StringBuilder multiStr=new StringBuilder();
					  if(multiSelectMap.get(mCurrentPosition)!=null)
					  for (String string : multiSelectMap.get(mCurrentPosition)) {
						  multiStr.append(string);
					  }
					  SaveQuestionInfo saveQuestionInfo=new SaveQuestionInfo(dataItems.get(mCurrentPosition).getQuestionId(),dataItems.get(mCurrentPosition).getQuestionType(),dataItems.get(mCurrentPosition).getQuestionName(), multiStr.toString());
					  // Only the first entry with the same title is removed, and the break ends
					  // iteration right after the list is changed.
					  for (SaveQuestionInfo s : mContext.questionInfos) {
						  if(s.getQuestionTitle().equals(saveQuestionInfo.getQuestionTitle())){
							  mContext.questionInfos.remove(s);
							  break;
						  }
					  }
					  mContext.questionInfos.add(saveQuestionInfo);
					  mContext.setCurrentView(mPosition);
					
					  
				  }else{//判断
					  
					  
					  if(!map.containsKey(mCurrentPosition)&&isNext||map.get(mCurrentPosition)!=null&&map.get(mCurrentPosition)==false&&isNext){
		                    Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
		                    return;
		                }
					  //删除之前的某个问题的存储，单后添加新的
					  for (int i = 0; i < mContext.questionInfos.size(); i++) {
						   if(mContext.questionInfos.get(i).getQuestionTitle().equals(dataItems.get(mCurrentPosition).getQuestionName())){
							   mContext.questionInfos.remove(mContext.questionInfos.get(i));
						   }

					  }
					  
					  // Same save as for single choice, but with the judgment flag from the
					  // holder.
					  mContext.questionInfos.add(new SaveQuestionInfo(dataItems.get(mCurrentPosition).getQuestionId(),dataItems.get(mCurrentPosition).getQuestionType(),dataItems.get(mCurrentPosition).getQuestionName(), viewHolder.panduanSelect));
					
					  mContext.setCurrentView(mPosition);
					  
					  
				  }
				  // Only the next button on the last page targets dataItems.size(), so submission
				  // is offered after that page's answer has been saved.
				  if(mPosition==(dataItems.size())){
					  mContext.SumbitExam("交卷提醒", "是否确认提交考试", 2);
				  }
				
				
				
			  }
			  
			 }

		}

	 
}
