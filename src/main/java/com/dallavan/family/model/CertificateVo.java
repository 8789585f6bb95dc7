/*
 * Result holder with a phone number and a list of CardVo that Android components pass around as a
 * Parcelable. writeToParcel writes the phone, then the card count, then five strings per card, and
 * the Parcel constructor, which CREATOR calls, reads them back in exactly that order. A count of
 * -1 stands for a null list, so null and empty lists stay distinct after a round trip.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.CardVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 档案查询结果：在院预留手机号及该档案下的就诊卡
 */
public class CertificateVo implements Parcelable {
    public String phone;
    public List<CardVo> listMedicalCard;

    public CertificateVo() {
    }

    /**
     * CardVo is not Parcelable, so each card is written field by field after the card count (-1
     * for a null list). The constructor reads them back in the same order.
     */
    protected CertificateVo(Parcel in) {
        phone = in.readString();
        int size = in.readInt();
        // A count of -1 keeps the list null, while 0 yields an empty list.
        if (size >= 0) {
            listMedicalCard = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Only these five CardVo fields cross the parcel; any other field of a rebuilt
                // card keeps its default value.
                CardVo card = new CardVo();
                card.patientCode = in.readString();
                card.patientMedicalCardNumber = in.readString();
                card.patientMedicalCardType = in.readString();
                card.patientMedicalCardName = in.readString();
                card.patientNature = in.readString();
                listMedicalCard.add(card);
            }
        }
    }

    public static final Creator<CertificateVo> CREATOR = new Creator<CertificateVo>() {
        @Override
        public CertificateVo createFromParcel(Parcel in) {
            return new CertificateVo(in);
        }

        @Override
        public CertificateVo[] newArray(int size) {
            return new CertificateVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        // The count goes first so the reader knows how many five-string groups follow; for
        // example, two cards give 2 and then ten strings.
        dest.writeInt(listMedicalCard == null ? -1 : listMedicalCard.size());
        if (listMedicalCard != null) {
            for (CardVo card : listMedicalCard) {
                // Reordering these writes without changing the reads shifts every later value into
                // the wrong field.
                dest.writeString(card.patientCode);
                dest.writeString(card.patientMedicalCardNumber);
                dest.writeString(card.patientMedicalCardType);
                dest.writeString(card.patientMedicalCardName);
                dest.writeString(card.patientNature);
            }
        }
    }
}
