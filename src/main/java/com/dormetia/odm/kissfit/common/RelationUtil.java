/*
 * Assorted helpers: regex checks for email and mobile numbers, a blank-string check, a random
 * six-digit string, view position and size, an installed-package check, and lookup of localized
 * family-relation labels. shortToRelationDesc refills the shared relationDescMap from the given
 * context's string resources on each call and then reads it, so labels follow that context's
 * current language.
 */
package com.dormetia.odm.kissfit.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.qingling.R;

import org.apache.commons.lang.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RelationUtil {

	/**
	 * Shared static map from relation code to label. It stays empty until setmap runs and is
	 * rewritten by each shortToRelationDesc call.
	 */
	public static final Map<Integer,String> relationDescMap = new LinkedHashMap<Integer,String>();
	/**
	 * 正则匹配
	 * @param pattern
	 * @param matcherStr
	 * @return
	 */
	private static boolean matchesPattern(String pattern,String matcherStr){
		// Compiles the pattern on every call and requires the whole string to match, not just a
		// substring.
		Pattern patter = Pattern.compile(pattern);
		Matcher matcher = patter.matcher(matcherStr);
		return matcher.matches();
	}
	
	
	/**
	 * 获取控件坐标
	 * @param view
	 * @return
	 */
	public static int[] getLocation(View view){
		// Fills [x, y, width, height]. The position is on screen, and the size comes from
		// measuring with UNSPECIFIED specs, which gives the size the view wants with no limits and
		// replaces its current measured size.
		int[] pos = new int[4];
		
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		pos[0] =  loc[0];
		pos[1] = loc[1];
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
              View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
              .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		pos[2] = view.getMeasuredWidth();
		pos[3] = view.getMeasuredHeight();
		
		return pos;
	}
	
	public static String getRandomData(){
		// Math.random()*9+1 lies in [1, 10), so value runs from 100000 to 999999. Only exactly
		// 100000 is bumped to 200000, so the result is always six digits.
		int value = (int)((Math.random() * 9 + 1) * 100000);
		if(value > 100000){
			return String.valueOf(value);
		}else{
			return String.valueOf(value+100000);
		}
	}
	
	/**
	 * 验证邮箱
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {

        // Null or blank input is accepted as valid; anything else must match the regex in full.
        if((email != null)&&(email.trim().length() >= 1)){
        	String str = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
            return email.matches(str);
        }else{
        	return true;
        }

    }
	
	/**
	 * 字符为空
	 * @param trim
	 * @return
	 */
	public static boolean isEmpty(String trim) {
		return StringUtils.isBlank(trim) || StringUtils.isEmpty(StringUtils.trimToEmpty(trim));
	}
	
	/**
	 * 判断微博客户端是否存在
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstallWeibo(Context context,String packageName){ 
		boolean isWeibo = false;
		// Any package name known to the package manager counts. A NameNotFoundException leaves
		// packageInfo null and the result false.
		PackageInfo packageInfo = null;    
		try {
	        packageInfo =context.getPackageManager().getPackageInfo(packageName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        
	        e.printStackTrace();
	    }
		if(packageInfo !=null){
			isWeibo = true;
		}
		return isWeibo;
	} 
	
	
	/**
	 * 正则验证手机号
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isMobileNO(String phoneNumber){
		// 11位数字，以1开头，第二位数字是2,3,4,5,7,8，后面9位数字可以随意
		String regExpress = "^[1][234578][0-9]{9}$";
		
		return 	matchesPattern(regExpress, phoneNumber);
	}
	
	public static void setmap(Context context){
		
		relationDescMap.put(1, context.getResources().getString(R.string.familyRelationDad)); //父亲
		relationDescMap.put(2, context.getResources().getString(R.string.familyRelationMom)); //母亲
		relationDescMap.put(3, context.getResources().getString(R.string.familyRelationHusband)); //丈夫
		relationDescMap.put(4, context.getResources().getString(R.string.familyRelationWife)); //妻子
		relationDescMap.put(5, context.getResources().getString(R.string.familyRelationSon)); //儿子
		relationDescMap.put(6, context.getResources().getString(R.string.familyRelationDaughter)); //女儿
		relationDescMap.put(7, context.getResources().getString(R.string.familyRelationGranddad)); //爷爷
		relationDescMap.put(8, context.getResources().getString(R.string.familyRelationGrandma)); //奶奶
		relationDescMap.put(9, context.getResources().getString(R.string.familyRelationGege)); //哥哥
		relationDescMap.put(10, context.getResources().getString(R.string.familyRelationJiejie)); //姐姐
		relationDescMap.put(11, context.getResources().getString(R.string.familyRelationDidi)); //弟弟
		relationDescMap.put(12, context.getResources().getString(R.string.familyRelationMeimei)); //妹妹
		relationDescMap.put(88, context.getResources().getString(R.string.familyRelationOthers)); //其他
	}
	
	/**
	 * 根据用户的不同，显示不同语言
	 * @param relation
	 * @param context
	 * @return
	 */
	public static String shortToRelationDesc(int relation, Context context) {
		
		setmap(context);
		
		// When StringUtil.getLanguageCode() is 2, codes 11 and 12 are shown with the labels of 9
		// and 10. Unknown codes fall back to code 88.
		if (StringUtil.getLanguageCode() == 2) {
			if (relation == 11) {
				relation = 9;
			}
			
			if (relation == 12) {
				relation = 10;
			}
		}
		
		if (relationDescMap.containsKey(relation)) {
			return relationDescMap.get(relation);
		}else{
			return relationDescMap.get(88);
		}
	}
}
