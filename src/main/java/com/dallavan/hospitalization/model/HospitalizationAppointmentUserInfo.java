/*
 * Holds a person's profile for hospitalization booking as public String fields, and implements
 * Serializable so it can be passed between screens. The fields up to the health card group start
 * as empty strings, while those from weight onward start as null. getSexValue turns the stored sex
 * code into a display label.
 */
package com.dallavan.hospitalization.model;

import java.io.Serializable;

public class HospitalizationAppointmentUserInfo implements Serializable {
    public String personName = "", mpiId = "", sex = "", dob = "", phoneNo = "", avatar = "", nation = "", nationText = "",
            nationality = "", education = "", bloodType = "", rhBloodType = "", maritalStatus = "", insuranceType = "", houseHold = "";

    /***
     * String province; String city; String district; String street; String address; String provinceText; String cityText; String districtText; String streetText; 指的是户籍信息
     */
    public String province = "", city = "", district = "", street = "", address = "", provinceText = "", cityText = "", districtText = "", streetText = "";

    public String profession = "", exerciseHabits = "", drinkingHabits = "", smokingHabits = "", dietHabits = "", workaddress = "";

    public String healthCard = "", alterNo = "";
    /**
     * Unlike the fields above, these have no initializer and so default to null.
     */
    public String weight, height, workPlace, income, contacts, contactsPhone;
    public String registeredProvince, registeredCity, registeredDistrict, registeredStreet, registeredAddress;
    public String birthProvince, birthCity, birthDistrict, nativePlaceProvince, nativePlaceCity;
    public String relation;


    public HospitalizationAppointmentUserInfo() {

    }

    public String getSexValue() {
        // Matches on the last character, so "1" and "01" both yield male, a code ending in "2"
        // yields female, and anything else, including the default "", yields an empty label.
        if (sex.endsWith("1")) {
            return "男";
        } else if (sex.endsWith("2")) {
            return "女";
        }
        return "";
    }

}
