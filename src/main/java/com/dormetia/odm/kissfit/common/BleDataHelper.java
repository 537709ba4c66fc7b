/*
 * Builds outgoing scale user-info commands, parses a scale's stable-reading hex string into a
 * WeightData, and shortens names for display. bleSetBaseWeight picks an add-or-update or
 * add-or-query command from the user's basis weight and sync flag, then marks the user synced.
 * getStabilityData slices fixed hex offsets into weight, impedance, fat and a sanity-checked
 * timestamp. showUserName goes through maskName, which truncates by display width with
 * substrChinese.
 */
package com.dormetia.odm.kissfit.common;

import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.yunmai.blesdk.bluetooh.BleUtils;
import com.yunmai.blesdk.common.EnumBleUserOpt;

import org.apache.commons.lang.StringUtils;

import java.util.Date;

public class BleDataHelper {
	
	/**
	 * Blank or null input becomes an empty string. A name longer than trimNum characters goes
	 * through substrChinese and, when sufix is non-empty, gets a "[sufix]" prefix.
	 */
	private static String maskName(String strName,String sufix,int trimNum) {

		if (StringUtils.isNotBlank(strName)) {
			if (strName.length() > trimNum) {
				if (StringUtils.isNotEmpty(sufix)) {

					strName = "[" + sufix + "]" + substrChinese(strName, trimNum);
				} else {
					strName = substrChinese(strName, trimNum);
				}
			}
		} else {
			strName = "";
		}

		return strName;

	}

	/**
	 * Returns null for a null user or a negative basis weight, since the four branches cover only
	 * zero or positive values against both sync states.
	 */
	public static byte[] bleSetBaseWeight(UserBase user, float weight) {
		byte[] setData = null;
		if (user != null) {

			// Only this case, zero basis weight and not yet synced, stores the given weight. Every
			// branch marks the user synced: unsynced users get add-or-update and synced ones get
			// add-or-query.
			if (user.getBasisWeight() == 0.0f && !user.isSyncBle()) {
				user.setBasisWeight(weight);
				user.setSyncBle(true);
				setData = BleUtils.setUserInfo(EnumBleUserOpt.USER_ADD_OR_UPDATE.getVal(),
						user.getBleUserbase());
			}
			else if (user.getBasisWeight() > 0.0f && user.isSyncBle()) {
				user.setSyncBle(true);
				setData = BleUtils.setUserInfo(EnumBleUserOpt.USER_ADD_OR_QUERY.getVal(), user.getBleUserbase());
			}
			else if (user.getBasisWeight() > 0.0f && !user.isSyncBle()) {
				user.setSyncBle(true);
				setData = BleUtils.setUserInfo(EnumBleUserOpt.USER_ADD_OR_UPDATE.getVal(),
						user.getBleUserbase());
			}
			else if (user.getBasisWeight() == 0.0f && user.isSyncBle()) {
				user.setSyncBle(true);
				setData = BleUtils.setUserInfo(EnumBleUserOpt.USER_ADD_OR_QUERY.getVal(), user.getBleUserbase());
			}
		}
		return setData;
	}
	
	/**
	 * 从字符串中解析稳定数据
	 * [2,4) 算法版本号, [8,10) 历史数据标志, [10,18) 时间戳,
	 * [18,26) 用户id, [26,30) 体重*100, [30,34) 阻抗,
	 * [34,38) 脂肪率*100 (算法版本号>=30)
	 */
	public static WeightData getStabilityData(String strCode,String deviceName,String macNo) {
		
		WeightData data_Scales = new WeightData();
		
		try {
			// Offsets are written as n-2, so every field sits two hex characters earlier; for
			// example the version byte is characters 2-3. The history flag parses as decimal and
			// all other fields as hex.
			int iScaleVer = Integer.parseInt(strCode.substring(4-2, 6-2),16); // 1byte 算法版本号
			int iHistoryData = Integer.parseInt(strCode.substring(10-2, 11-1));// 0x01--histroy
			Date beginDate = DateUtil.timeStampToDate(Integer.parseInt(strCode.substring(12-2, 20-2),16));
			
			int iUserId = Integer.parseInt(strCode.substring(20-2, 28-2),16);
			// Weight is sent in hundredths: hex 1D4C is 7500, giving 75.00.
			float fWeight = NumberUtil.toFloat(Integer.parseInt(strCode.substring(28-2, 32-2),16)*0.01f, 2);
			int iImpedance = Integer.parseInt(strCode.substring(32-2, 36-2),16); // 2byte 阻抗值
			float fFat = 0; // 脂肪率
			if (iScaleVer >= 30) {
				fFat = Integer.parseInt(strCode.substring(36-2, 40-2),16)*0.01f; // 2byte 脂肪率
				
			}

			// All parsing happens before any setter, so a NumberFormatException returns a
			// WeightData with none of these fields set.
			data_Scales.setUserId(iUserId);
			data_Scales.setDeviceNo(StringUtil.macNoToDeviceNo(StringUtils.defaultIfEmpty(macNo, "")));
			data_Scales.setDeviceName(StringUtils.defaultIfEmpty(deviceName, ""));
			data_Scales.setMacNo(StringUtils.defaultIfEmpty(macNo, ""));
			data_Scales.setDeviceUUID("9ABFC1D3-EA97-1758-7FBC-"+ StringUtil.macNoToDeviceNo(StringUtils.defaultIfEmpty(macNo, "")));
			data_Scales.setCreateTime(beginDate);
			Date nowDate = new Date(System.currentTimeMillis());
			// A timestamp of zero, a year before 2014 or a time later than now is replaced by the
			// current time.
			if(beginDate!=null) {
				// getYear() 返回的是减去1900后的年份
				if(beginDate.getTime() == 0 || beginDate.getYear() + 1900 < 2014 || beginDate.getTime()>nowDate.getTime()) {
					data_Scales.setCreateTime(nowDate);
				}
			}
			data_Scales.setWeight(fWeight);

			data_Scales.setResistance(iImpedance);
			data_Scales.setHistorydata(iHistoryData);

			data_Scales.setFat(fFat);
			data_Scales.setScaleDevicesVer(iScaleVer);

		} catch( NumberFormatException exception ) {
			exception.printStackTrace();
		}
		
		return data_Scales;
		
	}
	
	
	/**
	 * 测试用方法
	 */
	public static void main(String[] args) {
		getStabilityData("0d1110013b9a77c4b0011e555a000001b3", null, null);
	}

	public static String showUserName(String strName) {
		return maskName(strName, "", 5);
	}

	public static String showUserName(String strName, int trimNum) {
		return maskName(strName, "", trimNum);

	}
	
	/**
	 * Truncates by display width with a budget of trimNum*2. Characters from U+0391 to U+FFE5
	 * count 2 and others count 1; once the running width exceeds the budget, the characters kept
	 * so far plus "..." are returned, otherwise the input comes back unchanged. With trimNum 5,
	 * twelve ASCII letters stop after the 11th (width 11) and six CJK characters after the 6th
	 * (width 12).
	 */
	public static String substrChinese(String txtori, Integer trimNum) {  
        Integer curLength = 0;  
        Integer maxLength = trimNum.intValue() * 2;
        StringBuilder sb = new StringBuilder();

        if (txtori!=null && StringUtils.isNotBlank(txtori)) {
        	
        	for(int i = 0; i < txtori.length(); i++){
                String s = txtori.substring(i,i+1);
                if(s.matches("[\u0391-\uFFE5]")){//判断是否是汉字或者全角字符
                    curLength += 2;
                }else{
                    curLength ++;
                }
                sb = sb.append(s);
                if(curLength > maxLength){
                    txtori = sb.append("...").toString();
                    break;
                }
            }
		}
        
        return txtori;
    }


}
