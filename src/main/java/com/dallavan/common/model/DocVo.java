/*
 * Holds a doctor's profile, follow state, fee, availability state and schedule list, and answers
 * display questions from them. sourceState drives hasNum, isStop and getStatusStr. The three
 * schedule lookups scan listSchedule for an entry whose scheduleDate, cut to its day by DateUtil,
 * matches a given day and which falls in the wanted period. The class is Parcelable, with the
 * typed schedule list at a fixed position in one shared field order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

public class DocVo implements Parcelable {

	public String departmentCode;/** 所在科室的code */
	public String departmentName;/** 医生所属科室 */
	public String doctorCode; /** 医生code */
	public String doctorName; /** 医生姓名*/
	public String doctorSex; /** 性别 */
	public String doctorResume; /** 医生简介 */
	public String doctorGoodAt; /** 擅长 */
	public String doctorJob; /** 职称 */
	public String doctorLevel; /** 医生级别 */
	public int doctorCollect; /** 是否关注了该医生  0未关注 1已关注*/
	public long doctorCollectId; /** 关注了该医生的collectId */
	public double regFee; /** 挂号费 */
	/** 出诊类型 排班类型 1.专家2.知名
	 3.专科4普通*/
	public int workRankId;
	public String keyWord;
	public int flag;

	/** 判断是否有号 有号1  停诊3  约满2 结束4 */
	public String sourceState;
	/** 排班 */
	public List<SchedulesVo> listSchedule;

	/** 医生头像 */
	public String doctorImage;
	/** 医生类型 1是普通医生 2是定制服务 */
	public int doctorType;
	/** 出诊地点 */
	public String visitAddress;
	public int visitingVolume;
	/** 评分 */
	public double score;

	/** 判断是否有号 1有号 3停诊 2约满 */
	public boolean hasNum() {
		// Only the exact string "1" counts as having slots; null and any other state give false.
		return sourceState != null && sourceState.equals("1");
	}


	/**
	 * 是否停诊
	 */
	public boolean isStop() {
		return "3".equals(sourceState);
	}

	/**
	 * Maps states "1" to "4" to their labels; null and unknown values give an empty string, so the
	 * result is never null.
	 */
	public String getStatusStr() {
		String status = sourceState;
		if (status == null) {
			return "";
		}
		switch (status) {
			case "1":
				return "有号";
			case "2":
				return "约满";
			case "3":
				return "停诊";
			case "4":
				return "结束";
			default:
				return "";
		}
	}

	/**
	 * date must be non-null and in "yyyy-MM-dd" form, since equals is called on it; each
	 * scheduleDate is read as "yyyy-MM-dd HH:mm:ss" and reduced to its day part before comparing.
	 * Returns the first morning entry for that day in list order, or null when the list is null,
	 * empty or holds no match.
	 */
	public SchedulesVo getMorningSchedulesVo(String date) {

		if (listSchedule == null || listSchedule.size() == 0)
			return null;

		for (SchedulesVo schedulesVo : listSchedule) {

			if (date.equals(DateUtil.formatDateStr(schedulesVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {

				if (schedulesVo.isMorning()) {
					return schedulesVo;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as getMorningSchedulesVo, but keeps the first entry for the day whose isAfternoon
	 * holds.
	 */
	public SchedulesVo getAfternoonSchedulesVo(String date) {

		if (listSchedule == null || listSchedule.size() == 0)
			return null;

		for (SchedulesVo schedulesVo : listSchedule) {

			if (date.equals(DateUtil.formatDateStr(schedulesVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {

				if (schedulesVo.isAfternoon()) {
					return schedulesVo;
				}
			}
		}

		return null;
	}

	/**
	 * Same scan again for isNight; several entries for one day and period resolve to the earliest
	 * in the list.
	 */
	public SchedulesVo getNightSchedulesVo(String date) {

		if (listSchedule == null || listSchedule.size() == 0)
			return null;

		for (SchedulesVo schedulesVo : listSchedule) {

			if (date.equals(DateUtil.formatDateStr(schedulesVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {

				if (schedulesVo.isNight()) {
					return schedulesVo;
				}
			}
		}

		return null;
	}

	/**
	 * Only 1 counts as followed; any other value of doctorCollect gives false.
	 */
	public boolean isCollected() {
		return doctorCollect == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These writes and the reads in the Parcel constructor must stay in identical order;
		// listSchedule sits between sourceState and doctorImage in both and is rebuilt with
		// SchedulesVo.CREATOR.
		dest.writeString(this.departmentCode);
		dest.writeString(this.departmentName);
		dest.writeString(this.doctorCode);
		dest.writeString(this.doctorName);
		dest.writeString(this.doctorSex);
		dest.writeString(this.doctorResume);
		dest.writeString(this.doctorGoodAt);
		dest.writeString(this.doctorJob);
		dest.writeString(this.doctorLevel);
		dest.writeInt(this.doctorCollect);
		dest.writeLong(this.doctorCollectId);
		dest.writeDouble(this.regFee);
		dest.writeInt(this.workRankId);
		dest.writeString(this.keyWord);
		dest.writeInt(this.flag);
		dest.writeString(this.sourceState);
		dest.writeTypedList(this.listSchedule);
		dest.writeString(this.doctorImage);
		dest.writeInt(this.doctorType);
		dest.writeString(this.visitAddress);
		dest.writeInt(this.visitingVolume);
		dest.writeDouble(this.score);
	}

	public DocVo() {
	}

	protected DocVo(Parcel in) {
		this.departmentCode = in.readString();
		this.departmentName = in.readString();
		this.doctorCode = in.readString();
		this.doctorName = in.readString();
		this.doctorSex = in.readString();
		this.doctorResume = in.readString();
		this.doctorGoodAt = in.readString();
		this.doctorJob = in.readString();
		this.doctorLevel = in.readString();
		this.doctorCollect = in.readInt();
		this.doctorCollectId = in.readLong();
		this.regFee = in.readDouble();
		this.workRankId = in.readInt();
		this.keyWord = in.readString();
		this.flag = in.readInt();
		this.sourceState = in.readString();
		this.listSchedule = in.createTypedArrayList(SchedulesVo.CREATOR);
		this.doctorImage = in.readString();
		this.doctorType = in.readInt();
		this.visitAddress = in.readString();
		this.visitingVolume = in.readInt();
		this.score = in.readDouble();
	}

	public static final Creator<DocVo> CREATOR = new Creator<DocVo>() {
		@Override
		public DocVo createFromParcel(Parcel source) {
			return new DocVo(source);
		}

		@Override
		public DocVo[] newArray(int size) {
			return new DocVo[size];
		}
	};
}
