/*
 * Supplies a title bar whose title area is a segmented switch of two or three tabs, with the bar's
 * two side buttons hidden and their setters turned into no-ops. TabButton inflates the tab layout
 * and keeps the selected view position in curIndex, restyling every tab when the selection
 * changes. Tab labels arrive as a "tabs" JSON array through setTitleContentParams. For three tabs
 * the middle label is put into the third view. When a tap changes the selection, a posted task
 * maps the view position back to the label's position in that array and sends
 * {"event":"tabChange","index":n} to onTitleBarEventListener.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.utils.ViewUtils;
import com.sankuai.meituan.android.knb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTitleBar extends BaseTitleBar {

    public TabTitleBar(Context context) {
        super(context);
    }

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides both side buttons once the base views exist. The empty overrides of setLRButton and
     * setRLButton keep later calls from showing or configuring them again.
     */
    @Override
    public void initViews() {
        super.initViews();
        mButtonLR.setVisibility(View.GONE);
        mButtonRL.setVisibility(View.GONE);
    }

    @Override
	public void setLRButton(String str, String imgName, boolean reload, View.OnClickListener click) {
    }
    
    @Override
    public void setRLButton(String str, String imgName, boolean reload, View.OnClickListener click) {
    }
    
    @Override
    public ITitleContent createTitleContentView() {
        return new TabButton(getContext());
    }

    private class TabButton extends LinearLayout implements View.OnClickListener, ITitleContent {

        /**
         * Both arrays are indexed by view position: 0 is the left segment, 1 the right segment,
         * and 2 the middle segment.
         */
        private LinearLayout[] layouts = new LinearLayout[3];
        private TextView[] titles = new TextView[3];
        /**
         * Starts at -1 so the setCurIndex(0) call in init differs from the current value and
         * styles the first tab as selected.
         */
        private int curIndex = -1;
        /**
         * Stays 0 until tabs are set; in that state fireOnChange reports the raw view position.
         */
        private int tabSize = 0;
        
        public TabButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }
        
        public TabButton(Context context) {
            this(context, null);
        }
        
        private void init(Context context) {
        	setGravity(Gravity.CENTER_HORIZONTAL);
            inflate(context, R.layout.titans_title_bar_tab_layout, this);
            layouts[0] = (LinearLayout)findViewById(R.id.tab1);
            layouts[2] = (LinearLayout)findViewById(R.id.tab3);
            titles[0] = (TextView)findViewById(R.id.title1);

            layouts[1] = (LinearLayout)findViewById(R.id.tab2);
            titles[1] = (TextView)findViewById(R.id.title2);
            
            titles[2] = (TextView)findViewById(R.id.title3);

            this.setCurIndex(0);

            layouts[0].setOnClickListener(this);
            layouts[1].setOnClickListener(this);
            // The third segment is only wired when the layout provides it.
            if(layouts[2] != null){
                layouts[2].setOnClickListener(this);	
            }
        }

        /**
         * Returns false without touching the views when the index is already selected, which
         * suppresses duplicate change events. Each branch styles the chosen segment with its
         * pressed background and white text, and styles the rest as normal. Index 2 dereferences
         * the third segment without a null check.
         */
        private boolean setCurIndex(int index) {
            if (curIndex == index) {
                return false;
            }
            if (index == 0) {
            	this.curIndex = index;
                layouts[0].setBackgroundResource(R.drawable.zeus_tab_left_press);
            	titles[0].setTextColor(Color.WHITE);
                layouts[1].setBackgroundResource(R.drawable.zeus_tab_right_normal);
            	titles[1].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                
            	if(layouts[2] != null && titles[2] != null){
                    layouts[2].setBackgroundResource(R.drawable.zeus_tab_mid_normal);
                	titles[2].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));	
            	}
            	
            } else if (index == 1) {
            	this.curIndex = index;
                layouts[0].setBackgroundResource(R.drawable.zeus_tab_left_normal);
            	titles[0].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));

            	layouts[1].setBackgroundResource(R.drawable.zeus_tab_right_press);
            	titles[1].setTextColor(Color.WHITE);

            	if(layouts[2] != null && titles[2] != null){
                    layouts[2].setBackgroundResource(R.drawable.zeus_tab_mid_normal);
                	titles[2].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));	
            	}
            	
            } else if (index == 2) {
            	this.curIndex = index;
                layouts[0].setBackgroundResource(R.drawable.zeus_tab_left_normal);
            	titles[0].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                layouts[1].setBackgroundResource(R.drawable.zeus_tab_right_normal);
            	titles[1].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                
                layouts[2].setBackgroundResource(R.drawable.zeus_tab_mid_press);
            	titles[2].setTextColor(Color.WHITE);
            } 
            return true;
        }

        @Override
        public void onClick(View v) {
        	boolean res = false;
            if (v == layouts[0]) {
                res = this.setCurIndex(0);
            } else if (v == layouts[1]) {
                res = this.setCurIndex(1);
            } else if (v == layouts[2]) {
                res = this.setCurIndex(2);
            }
            // The change event is posted to the view's message queue instead of fired inline, so
            // fireOnChange reads curIndex after the click handling has finished.
            if(res){
            	post(new Runnable(){
            		@Override
            		public void run() {
            			fireOnChange();	
            		}
            	});
            }
        }
        
        private void fireOnChange() {
        	// Example with tabs ["A","B","C"]: view 0 shows A, view 1 shows C, and view 2 shows B.
        	// Tapping view 2 sets curIndex to 2, which maps to index 1, and that is B's position
        	// in the array.
        	int index = curIndex;
			// the middle view holds the last tab text, so map the view index back to the tab index
    		if(this.tabSize == 2 && curIndex == 2){
    			index = 1;	
    		}
    		
    		if(this.tabSize == 3){
    			if(curIndex == 1){
    				index = 2;	
    			}else if(curIndex == 2){
    				index = 1;	
    			}
    		}
    		
            if (TabTitleBar.this.onTitleBarEventListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "tabChange");
                    jsonObject.put("index", index);
                    TabTitleBar.this.onTitleBarEventListener.onEvent(jsonObject);
                } catch (JSONException e) {
                }
            }
        }
        
        /**
         * A null array is ignored. Any length other than 2 or 3 throws a RuntimeException, so
         * setTitleContentParams ignores arrays of other lengths.
         */
        private void setTabTexts(String[] tabs){
        	// Any length other than 2 or 3 throws a RuntimeException.
        	if(tabs == null){
        		return;	
        	}
        	
        	if(tabs.length != 3 && tabs.length != 2){
        		throw new RuntimeException("Tab的数量只能是2或者3");	
        	}
        	
        	tabSize = tabs.length;
        	
        	// With two tabs the middle segment is hidden, so the left and right segments hold the
        	// labels in array order.
        	if(tabs.length == 2){
         		titles[0].setText(tabs[0]);
         		titles[1].setText(tabs[1]);
            	layouts[2].setVisibility(View.GONE);
        	}else if(tabs.length == 3){
         		titles[0].setText(tabs[0]);
         		titles[1].setText(tabs[2]);
         		titles[2].setText(tabs[1]);
            	layouts[2].setVisibility(View.VISIBLE);
        	}
        }

        /**
         * A fixed width from ViewUtils.dip2px for 228, independent of the tab labels or their
         * count.
         */
        @Override
        public int getCalculatedWidth() {
            return ViewUtils.dip2px(getContext(), 228);
        }

        @Override
        public void setTitleContentParams(JSONObject titleContentParams) {
            JSONArray array = titleContentParams.optJSONArray("tabs");
            if(array == null){
            	return;
            }
            
            int size = array.length();
            // Rejecting other sizes here keeps setTabTexts from throwing. A missing or wrongly
            // sized array leaves the current labels unchanged.
            if(size != 3 && size != 2){
            	return;
            }
            // setTabTexts is only reached after every element has been read. A JSONException part
            // way through therefore applies none of the labels.
            try {
            	String[] titles = new String[size]; 
            	for(int i = 0; i < size; i++){
            		titles[i] = array.getString(i);
            	}
            	
            	setTabTexts(titles);
                
            } catch (JSONException e) {
            }
        }

        /**
         * Tabs have no single title, so title text is ignored here and reported as empty.
         */
        @Override
        public void setTitleText(String title) {
        }

        @Override
        public String getTitleText() {
        	return "";
        }

    }
}
