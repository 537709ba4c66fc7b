/*
 * Turns a parsed scale reading and a user profile into a WeightInfo of body-composition figures.
 * fromWeightInfo takes fat from the reading or from FormulaJNI and gets BMI, BMR, water, muscle,
 * bone and body age from FormulaJNI.formValue. It then adds visceral fat, protein, lean mass, fat
 * mass and body shape from the helpers here. The visceral-fat and body-shape helpers read the
 * current user from UserManager, not the user passed in, and load standards through
 * WeightStandardHelper on MainApplication.mContext, so a current user must already be loaded.
 */
package com.dormetia.odm.kissfit.common;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.logic.standard.WeightStandardHelper;
import com.yunmai.blesdk.log.BleLogger;
import com.yunmai.scale.logic.config.FormulaJNI;

import java.util.Locale;

public class BodyFormula {
	private static final String logTag = null;

	/**
	 * Fat outside 5 to 75 becomes 0, which later sends fromWeightInfo into its zeroed branch.
	 */
	private static float sanitizeFat(float fat) {
		if (fat < 5f)
			fat = 0;
		else if (fat > 75f)
			fat = 0;

		return fat;
	}

	/**
	 * calc visceral fat.
	 * 
	 * @param fat
	 * @param weight
	 * @return
	 */
	private static int calcVisceralFat(float fat, float weight) {
		short sex = UserManager.getInstance().getCurrentUser().getSex();
		BleLogger.debug(logTag,"");
		WeightStandardHelper helper = new WeightStandardHelper(MainApplication.mContext);
		float max = helper.getStandard(EnumStandardDateType.TYPE_GETMAXVISCERAL, UserManager.getInstance().getCurrentUser(),fat,weight).getEndData();
		return getVisFat(fat, max, sex);
	}

	/**
	 * calc protein.
	 * 
	 * @param bmi
	 * @param weight
	 * @return
	 */
	public static float calcProtein(float bmi, float weight) {
		double res = 0;

		// The BMI term is -(bmi-22)^(1/4) above 22 and (22-bmi)^(1/3) otherwise, clamped to [-2.5,
		// 2.5]. The weight factors cancel, so the result is 18 plus that term: BMI 38 gives 16.00,
		// BMI 22 gives 18.00 and BMI 14 gives 20.00.
		if (bmi > 22) {
			res = 0 - Math.pow((bmi - 22), 1.0f / 4.0f);
		} else {
			res = Math.pow((22 - bmi), 1.0f / 3.0f);
		}

		if (res <= -2.5d) {
			res = -2.5;
		}

		if (res >= 2.5d) {
			res = 2.5;
		}
		// 蛋白质 = （18+（公式1P）） *（体重/100）/ 100 * 100 / 体重 * 100
		float protein = (float) ((18d + res) * (weight / 100f) / 100 * 100) / weight * 100;

		return NumberUtil.toFloat(protein, 2);
	}

	/**
	 * 计算身型
	 */
	public static int calculateBodyShape(float weight, float fat) {
		short sex = UserManager.getInstance().getCurrentUser().getSex();
		WeightStandardHelper helper = new WeightStandardHelper(MainApplication.mContext);
		int index = helper.getStandard(EnumStandardDateType.TYPE_FAT, UserManager.getInstance().getCurrentUser(),weight,fat).getIndex();
		return calculateBodyShape(index);
	}

	/**
	 * 计算身型
	 * @param index
	 * @return
     */
	public static int calculateBodyShape(int index)
	{
		// Maps the fat standard index: 1 is sport-thin, 2 is standard, and 3 or 4 is less-fat. Any
		// other index returns 0.
		if(index == 1)
		{
			return WeightInfo.BODY_SHAPE_SPORT_THIN;
		}
		else if(index == 2)
		{
			return WeightInfo.BODY_SHAPE_STANDARD;
		}
		else if(index == 3 || index == 4)
		{
			return WeightInfo.BODY_SHAPE_LESS_FAT;
		}
		return 0;
	}

	/**
	 * 计算脂肪重量
	 */
	public static float calculateFatMass(float weight,float fat)
	{
		// Fat is a percentage, so 70 kg at 20 gives 14.00. Zero or negative fat returns 0.
		if (fat > 0) {
			return NumberUtil.toFloat(weight * (fat / 100), 2);
		}
		return 0f;
	}

	/**
	 * 计算去脂体重
	 */
	public static float calculateLeanBodyMass(float weight,float fat)
	{
		// Lean mass subtracts fat mass, so 70 kg at 20 gives 56.00. Without a positive fat it is
		// 0, not the full weight.
		if (fat > 0) {
			return  NumberUtil.toFloat(weight - calculateFatMass(weight,fat), 2);
		}
		return 0f;
	}

	public static WeightInfo fromWeightInfo(UserBase user,WeightData data,EnumFormulaFromType type) {
		WeightInfo weightInfo = new WeightInfo();

		float weight = data.getWeight();
		float fat = 0;
		float bmi = 0;
		float bmr = 0;
		float water = 0;
		float bone = 0;
		float muscle = 0;
		float protein = 0;
		int somaAge = 0;
		int visFat = 0;
		int version = data.getScaleDevicesVer(); //记录当前脂肪算法版本号
		// From algorithm version 30 the scale's own fat is kept unless it lies outside 5 to 75.
		// Earlier versions always compute fat in FormulaJNI from height, age, sex, weight,
		// resistance and body type.
		if (version>=30) { //新脂肪算法
			fat = data.getFat();
			if(fat < 5 || fat > 75) {
				fat = FormulaJNI.formFat(user.getHeight(), user.getAge(), user.getSex(), weight,data.getResistance(),version,
						user.getBodyType(), Locale.getDefault().getLanguage());
			}
		} else {
			fat = FormulaJNI.formFat(user.getHeight(), user.getAge(), user.getSex(), weight,
					data.getResistance(), version, user.getBodyType(),
					Locale.getDefault().getLanguage());
		}

		// 通过jNI算法计算bmi/脂肪/水分/肌肉/骨量/骨量质量/身体年龄
		float[] datas = FormulaJNI.formValue(user.getHeight(), user.getAge(), user.getSex(), weight,
				data.getResistance(), fat, version,user.getBodyType(), Locale.getDefault()
						.getLanguage());
		// The formValue slots used are 1 BMI, 2 muscle, 3 bone, 4 water, 5 BMR and 6 body age. The
		// raw fat was passed in and is only sanitized afterwards.
		bmi = datas[1];
		bmr = datas[5];
		fat = sanitizeFat(fat);
		water = datas[4];
		muscle = datas[2];
		bone = datas[3];
		somaAge = NumberUtil.toInt(datas[6]);

		visFat = calcVisceralFat(fat, weight);

		protein = calcProtein(bmi, weight);

		// Minors, invalid fat and a non-positive resistance keep only BMI, weight, time and device
		// fields. Everything else is zeroed and the data source records which case applied.
		if (!(user.getAge()>=18) || fat <= 0 || data.getResistance()<=0) {

			weightInfo.setBmi(bmi);
			weightInfo.setBmr(0);
			weightInfo.setSomaAge(0);
			weightInfo.setBone(0);
			weightInfo.setFat(0);
			weightInfo.setId(0);
			weightInfo.setKcal(0);
			weightInfo.setMuscle(0);
			weightInfo.setResistance(0);
			weightInfo.setUserId(user.getUserId());
			weightInfo.setVisceraFat(0);
			weightInfo.setWater(0);
			weightInfo.setProtein(0);
			weightInfo.setVisfat(0);
			weightInfo.setWeight(data.getWeight());

			weightInfo.setTimeStamp(DateUtil.dateToTimeStamp(data.getCreateTime()));
			weightInfo.setDeviceName(data.getDeviceName());
			weightInfo.setDeviceNo(data.getDeviceNo());
			weightInfo.setDeviceUUID(data.getDeviceUUID());
			weightInfo.setMacNo(data.getMacNo());
			weightInfo.setDeviceVersion(String.valueOf(data.getScaleDevicesVer()));// 算法
			if (!(user.getAge()>=18)) {
				weightInfo.setDataSource(EnumDataSource.TYPE_YOUNG.getVal());
			} else {
				weightInfo.setDataSource(EnumDataSource.TYPE_RESISTANCE_ZERO.getVal());
			}

			weightInfo.setProtein(0);
			weightInfo.setVisfat(0);
		} else {

			weightInfo.setBmi(bmi);
			weightInfo.setBmr(bmr);
			weightInfo.setSomaAge(somaAge);
			weightInfo.setBone(bone);
			weightInfo.setTimeStamp(DateUtil.dateToTimeStamp(data.getCreateTime()));
			weightInfo.setDeviceName(data.getDeviceName());
			weightInfo.setDeviceNo(data.getDeviceNo());
			weightInfo.setDeviceUUID(data.getDeviceUUID());
			weightInfo.setMacNo(data.getMacNo());
			weightInfo.setFat(fat);
			weightInfo.setId(0);
			weightInfo.setKcal(0);
			weightInfo.setMuscle(muscle);
			weightInfo.setResistance(data.getResistance());
			weightInfo.setUserId(user.getUserId());
			// visceraFat holds 1 when the reading's user id matches the user, otherwise the
			// reading's user id. The source check below may overwrite it.
			if (data.getUserId() == user.getUserId()) {
				weightInfo.setVisceraFat(1);
			} else {
				weightInfo.setVisceraFat(data.getUserId());
			}
			weightInfo.setWater(water);
			weightInfo.setWeight(data.getWeight());

			weightInfo.setDeviceVersion(String.valueOf(data.getScaleDevicesVer()));// 算法
			weightInfo.setDataSource(EnumDataSource.TYPE_DEFAULT.getVal());

			weightInfo.setProtein(protein);
			weightInfo.setVisfat(visFat);

			weightInfo.setLeanBodyMass(BodyFormula.calculateLeanBodyMass(weightInfo.getWeight(), weightInfo.getFat()));
			weightInfo.setBodyShape(BodyFormula.calculateBodyShape(weightInfo.getFat(), weightInfo.getWeight()));
			weightInfo.setFatMass(BodyFormula.calculateFatMass(weightInfo.getWeight(), weightInfo.getFat()));
		}

		// Offline readings set visceraFat to 200 and main or input readings set it to 100,
		// replacing the value from either branch. Other types keep it.
		if (type == EnumFormulaFromType.FROM_OFFLINE) {
			weightInfo.setVisceraFat(200);
		}else if (type == EnumFormulaFromType.FROM_MAIN || type == EnumFormulaFromType.FROM_INPUT) {
			weightInfo.setVisceraFat(100);
		}
		weightInfo.setSyncCloud(false);

		return weightInfo;
	}

	/**
	 * caclute bmr.
	 * 
	 * @param user
	 * @param weight
	 *            kg.
	 * @return
	 */
	public static int getBmr(final UserBase user, float weight) {
		int bmr = 0;
		final double bmrCoeffHeight = 6.25;
		final float bmrCoeffWeight = 10f;
		final float bmrCoeffAge = 5f;
		final double bmrCoeffAddForMan = 5;
		final double bmrCoeffMinusForWoman = 161;

		float height = user.getHeight();
		float age = user.getAge();

		// Sex 1 adds 5; any other sex value subtracts 161.
		if (user.getSex() == 1) {
			bmr = (int) (bmrCoeffWeight * weight + bmrCoeffHeight * height
					- bmrCoeffAge * age + bmrCoeffAddForMan);
		} else {
			bmr = (int) (bmrCoeffWeight * weight + bmrCoeffHeight * height
					- bmrCoeffAge * age - bmrCoeffMinusForWoman);
		}

		// Rounds down to whole hundreds: a 70 kg, 175 cm, 30-year-old man gives 700 + 1093.75 -
		// 150 + 5 = 1648.75, which is cast to 1648 and then becomes 1600.
		if (bmr > 100) {
			bmr = bmr / 100 * 100;
		}

		return bmr;
	}

	/**
	 * caclute visceral fat.
	 * 
	 * @param fat
	 * @param max
	 * @param sex
	 * @return
	 */
	public static int getVisFat(float fat, float max, int sex) {
		float overMax = fat - max;
		int visFat = 1;

		float coef = 1.8f;

		// Above the maximum the excess is divided by 1.1. At or below it the divisor is 1.8 for
		// sex 2 and 1.4 otherwise, so the result is 9 exactly at the maximum.
		if (overMax > 0)
			coef = 1.1f;
		else if (sex == 2)
			coef = 1.8f;
		else if (sex == 1)
			coef = 1.4f;
		else
			coef = 1.4f;

		// Adding 0.5 rounds before the int cast, and the result is clamped to 1..30. Fat 25 with
		// max 20 gives 5/1.1 + 9.5 = 14.05, so 14.
		visFat = (int) (overMax / coef + 9 + 0.5);

		if (visFat < 1)
			visFat = 1;
		else if (visFat > 30)
			visFat = 30;

		System.out.println("visFat:" + visFat);

		return visFat;
	}
}
