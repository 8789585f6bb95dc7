/*
 * Holds a family member's identity, contact, relation and certification data plus a list of
 * HisCardVo, and formats these for display: a shortened name, sex, age, relation and card-type
 * labels, a masked id number, and certification text and colour. The name helpers build on
 * getName, and getNameAndIdCardNumber also uses getIdcardHideStr. The object is Parcelable, with
 * one fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.dallavan.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.R;
import com.dallavan.common.util.StringUtil;

import java.util.List;

public class FamilyVo implements Parcelable {

    public int activated;
    public int uid;
    public int id;
    /** 手机号 */
    public String mobile;
    /** 真实姓名 */
    public String realname;
    /** 1 男 2 女 */
    public int sexcode;
    /** 出生年月 */
    public String birthdate;
    /** 证件类型 1身份证, 2港澳, 3台湾, 4护照, 5军官证, 6出生证明 */
    public String cardtype;
    /** 卡号身份证卡号之类 */
    public String idcard;
    /** 与本人与对应关系 */
    public String relation;
    /** 病人id */
    public String patientcode;
    /** 认证状态 1为已认证 */
    public String certificationValidityPeriod;
    /** HIS就诊卡列表*/
    public List<HisCardVo> hisBusCardList;

    /**
     * Separate from patientcode, which differs only in letter case; both are parcelled as their
     * own fields.
     */
    @Deprecated
    public String patientCode;
    public String patientMedicalCardNumber;

    public boolean isLastOne;

    public String getNameAndCardNumber() {
        // Without a medical card number the result is just the display name; otherwise name N and
        // card 123 give "N(123)".
        String cardNumber = patientMedicalCardNumber;
        if (TextUtils.isEmpty(cardNumber)) {
            return getName();
        }
        return getName() + "(" + cardNumber + ")";
    }

    /**
     * 对于非认证的用户会展示一个姓名（身份证）
     */
    public String getNameAndIdCardNumber() {
        // A null or empty idcard gives the bare name; otherwise the masked number follows in
        // parentheses.
        if (TextUtils.isEmpty(idcard)) {
            return getName();
        }
        return StringUtil.appendStr(getName(), "(", getIdcardHideStr(), ")");
    }


    public String getName() {
        // Names of up to six characters pass through; longer ones keep their first four and gain
        // "...", so a seven-character name shows as four characters plus "...". Null gives an
        // empty string.
        if (realname == null) {
            return "";
        }
        if (realname.length() > 6) {
            return realname.substring(0, 4) + "...";
        }
        return realname;
    }

    /**
     * Codes other than 1 and 2 give a single space, not an empty string.
     */
    public String getSex() {
        if (sexcode == 1) {
            return "男";
        } else if (sexcode == 2) {
            return "女";
        }
        return " ";
    }

    public String getAge() {
        // birthdate is parsed by DateUtil.getLongTimeByStr02 and turned into years by
        // DateUtil.getAge; here the number gets the "岁" suffix, while getAgeInt returns it bare.
        return DateUtil.getAge(DateUtil.getLongTimeByStr02(birthdate)) + "岁";
    }

    public int getAgeInt() {
        return DateUtil.getAge(DateUtil.getLongTimeByStr02(birthdate));
    }

    public boolean isLoginUser() {

        // Relation "0" marks the logged-in user, the same code getRelation labels as "本人".
        return relation != null && relation.equals("0");
    }

    /**
     * 返回生日 2000-08-01 10:40:40
     * => 2000-08-01
     * 获取前端显示的生日
     */
    public String getBirthday() {
        // Keeps the first ten characters, which is the date part of a "yyyy-MM-dd HH:mm:ss" value.
        // Shorter values and null are returned unchanged.
        if (birthdate != null && birthdate.length() > 10) {
            return birthdate.substring(0, 10);
        }
        return birthdate;
    }

    /** 这里1是认证过的  其他是没有认证的 */
    public boolean hasCertificated() {

        // Only the exact string "1" counts as certified; null and any other value do not.
        return certificationValidityPeriod != null && certificationValidityPeriod.equals("1");
    }

    /** 获取是否认证文字 */
    public String getCertificateStr() {

        if (hasCertificated()) {

            return "认证管理";
        } else {
            return "去认证";
        }
    }

    public int getCertificateColor(Context activity) {

        // Certified members get R.color.main and others R.color.deep_orange, resolved through
        // ContextCompat from the given context.
        if (hasCertificated()) {


            return ContextCompat.getColor(activity, R.color.main);
        } else {


            return ContextCompat.getColor(activity, R.color.deep_orange);
        }

    }

    public String getRelation() {
        // Relation codes "0" to "7" map to labels; null, empty or unknown codes give an empty
        // string.
        if (TextUtils.isEmpty(relation)) {
            return "";
        }
        switch (relation) {
            case "0":
                return "本人";
            case "1":
                return "父母";
            case "2":
                return "夫妻";
            case "3":
                return "子女";
            case "4":
                return "孙(女)或外孙(女)";
            case "5":
                return "祖父母或外祖父母";
            case "6":
                return "兄弟姐妹";
            case "7":
                return "其他";
        }
        return "";
    }

    public String getCardTypeStr() {
        // Card type codes "1" to "6" map to labels, with an empty result for null, empty or
        // unknown codes.
        if (TextUtils.isEmpty(cardtype)) {
            return "";
        }
        switch (cardtype) {
            case "1":
                return "居民身份证";
            case "2":
                return "港澳居民身份证";
            case "3":
                return "台湾居民身份证";
            case "4":
                return "护照";
            case "5":
                return "军官证";
            case "6":
                return "出生证明";
        }
        return "";
    }

    /**
     * 进行身份证打码处理
     */
    public String getIdcardHideStr() {
        // Only card type "1" is masked, and only when the number is longer than ten characters:
        // the first three and last three stay, and the middle becomes nine asterisks whatever its
        // length, so an 18-character number becomes 3 + 9 + 3 = 15 characters. Other types and
        // shorter numbers come back unchanged.
        if ("1".equals(cardtype)) {
            StringBuilder hideIdCard = new StringBuilder(idcard);
            int length = hideIdCard.length();
            if (length > 10) {
                hideIdCard.replace(3, length - 3, "*********");
                return hideIdCard.toString();
            }
        }
        return idcard;
    }

    public String getCardInfo(HisCardVo hisCardVo) {
        // Delegates entirely to the card's own getCardInfo; none of the member's fields are used.
        return hisCardVo.getCardInfo();
    }

    public int getHeaderIcon() {

        if (sexcode == 1) {
            return R.drawable.ic_head;
        } else {
            return R.drawable.ic_head;
        }
    }

    public FamilyVo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public List<HisCardVo> getHisBusCardList() {
        return hisBusCardList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor reads; hisBusCardList is a typed list rebuilt
        // with HisCardVo.CREATOR, and isLastOne goes as a byte that reads back as true when
        // non-zero.
        dest.writeInt(this.activated);
        dest.writeInt(this.uid);
        dest.writeInt(this.id);
        dest.writeString(this.mobile);
        dest.writeString(this.realname);
        dest.writeInt(this.sexcode);
        dest.writeString(this.birthdate);
        dest.writeString(this.cardtype);
        dest.writeString(this.idcard);
        dest.writeString(this.relation);
        dest.writeString(this.patientcode);
        dest.writeString(this.certificationValidityPeriod);
        dest.writeTypedList(this.hisBusCardList);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
    }

    protected FamilyVo(Parcel in) {
        this.activated = in.readInt();
        this.uid = in.readInt();
        this.id = in.readInt();
        this.mobile = in.readString();
        this.realname = in.readString();
        this.sexcode = in.readInt();
        this.birthdate = in.readString();
        this.cardtype = in.readString();
        this.idcard = in.readString();
        this.relation = in.readString();
        this.patientcode = in.readString();
        this.certificationValidityPeriod = in.readString();
        this.hisBusCardList = in.createTypedArrayList(HisCardVo.CREATOR);
        this.patientCode = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.isLastOne = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FamilyVo> CREATOR = new Parcelable.Creator<FamilyVo>() {
        @Override
        public FamilyVo createFromParcel(Parcel source) {
            return new FamilyVo(source);
        }

        @Override
        public FamilyVo[] newArray(int size) {
            return new FamilyVo[size];
        }
    };
}
