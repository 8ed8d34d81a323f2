/*
 * Backs an expandable list of countries and regions with their calling codes. The data comes from
 * two static arrays that must stay parallel: StrList gives each group's header letter, and
 * generals gives that group's rows. Group 0 holds common regions and is headed by a string
 * resource instead of its letter; the other groups follow alphabetically. Each child is a
 * two-element array {name, code}, shown as the name plus the code with a leading "+". Several
 * regions appear twice, once among the common ones and once under their letter.
 */
package com.garneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garneren.R;

/**
 * 国家和地区区号列表, 按拼音首字母分组; 第0组为常用地区, 其第一项是默认区号
 */
public class PinyinAdapter extends BaseExpandableListAdapter {

	/** 分组字母, 下标与generals的组一致; "+"为常用地区 */
	public static String[] StrList = { "+", "A", "B", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "R",
			"S", "T", "W", "X", "Y", "Z" };

	/** [组][项] = {地区名, 国际区号} */
	public static String[][][] generals = {
			{ { "中国", "86" }, { "中国香港", "852" }, { "中国澳门", "853" }, { "中国台湾", "886" }, { "美国", "1" },
					{ "日本", "81" }, { "韩国", "82" }, { "英国", "44" }, { "新加坡", "65" }, { "澳大利亚", "61" },
					{ "加拿大", "1" } },
			{ { "阿根廷", "54" }, { "阿联酋", "971" }, { "埃及", "20" }, { "爱尔兰", "353" }, { "奥地利", "43" },
					{ "澳大利亚", "61" } },
			{ { "巴基斯坦", "92" }, { "巴西", "55" }, { "比利时", "32" }, { "波兰", "48" }, { "秘鲁", "51" } },
			{ { "丹麦", "45" }, { "德国", "49" } },
			{ { "俄罗斯", "7" } },
			{ { "法国", "33" }, { "菲律宾", "63" }, { "芬兰", "358" } },
			{ { "哥伦比亚", "57" } },
			{ { "韩国", "82" }, { "荷兰", "31" } },
			{ { "加拿大", "1" }, { "柬埔寨", "855" } },
			{ { "卡塔尔", "974" }, { "科威特", "965" } },
			{ { "老挝", "856" }, { "卢森堡", "352" } },
			{ { "马来西亚", "60" }, { "美国", "1" }, { "蒙古", "976" }, { "孟加拉国", "880" }, { "缅甸", "95" },
					{ "墨西哥", "52" } },
			{ { "南非", "27" }, { "尼泊尔", "977" }, { "尼日利亚", "234" }, { "挪威", "47" } },
			{ { "葡萄牙", "351" } },
			{ { "日本", "81" }, { "瑞典", "46" }, { "瑞士", "41" } },
			{ { "沙特阿拉伯", "966" }, { "斯里兰卡", "94" } },
			{ { "泰国", "66" }, { "土耳其", "90" } },
			{ { "乌克兰", "380" } },
			{ { "西班牙", "34" }, { "希腊", "30" }, { "新加坡", "65" }, { "新西兰", "64" } },
			{ { "以色列", "972" }, { "意大利", "39" }, { "印度", "91" }, { "印度尼西亚", "62" }, { "英国", "44" },
					{ "越南", "84" } },
			{ { "智利", "56" }, { "中国", "86" }, { "中国台湾", "886" }, { "中国香港", "852" }, { "中国澳门", "853" } } };

	/**
	 * Created once from the constructor's context and reused for every header and row.
	 */
	private LayoutInflater inflater;
	/**
	 * Kept only for looking up the header text of group 0.
	 */
	private Context context;

	public PinyinAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// There are 21 groups. StrList must have the same length, because getGroup indexes it with
		// the same position.
		return generals.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition must lie in 0..20; for example, group 3, headed "D", has 2 rows.
		return generals[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return StrList[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole {name, code} pair, so callers read index 1 for the code. For example,
		// group 0, child 0 gives {"中国", "86"}.
		return generals[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// This id is unique only within its group. BaseExpandableListAdapter combines it with the
		// group id, so duplicates such as 美国 in groups 0 and 11 still get distinct combined ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are array positions, which stay fixed as long as the static arrays are not modified.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_area, null);
		}
		// 常用地区显示文字, 其余显示字母
		((TextView) convertView.findViewById(R.id.area)).setText(groupPosition == 0 ? context.getResources()
				.getString(R.string.hot) : StrList[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_area_2, null);
		}
		((TextView) convertView.findViewById(R.id.area_name)).setText(generals[groupPosition][childPosition][0]);
		((TextView) convertView.findViewById(R.id.area_code)).setText("+" + generals[groupPosition][childPosition][1]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every row can be picked, including duplicates; both copies of a region give the same
		// code.
		return true;
	}
}
