/*
 * Describes one operator, carrying its identity, supported networks, entitlement server options,
 * timers, profile size, URLs and feature list. It can move between processes as a Parcel or be
 * serialized. Only selectedEsSetting has a setter; the other fields are read through getters, and
 * the list getters return the stored lists. writeToParcel and the private Parcel constructor
 * handle fields in one shared order, and each nested list is passed to its element type's CREATOR.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OdaOperatorInfo implements Parcelable, Serializable {
   /**
    * Fixed serialization stream id; changing it breaks deserialization of instances written with
    * the old value.
    */
   private static final long serialVersionUID = 10070001L;

   public static final Parcelable.Creator<OdaOperatorInfo> CREATOR
           = new Parcelable.Creator<OdaOperatorInfo>() {
      @Override
      public OdaOperatorInfo createFromParcel(Parcel in) {
         return new OdaOperatorInfo(in);
      }

      @Override
      public OdaOperatorInfo[] newArray(int size) {
         return new OdaOperatorInfo[size];
      }
   };

   private String name = null;
   private int id = 0;
   private int rev = 0;
   /**
    * The typed lists are created at declaration because the Parcel constructor fills them with
    * readTypedList. That call adds into an existing list and fails on a null one.
    */
   private List<SupportedNetworkInfo> nwInfo = new ArrayList<>();
   private List<String> iidNumbers = new ArrayList<>();
   private int esVendor = 0;
   private List<EntitlementServerSetting> esSettings = new ArrayList<>();
   /**
    * gTimer and mTimer have no initializer and neither constructor sets them, so getGuardTimer and
    * getMaxTimer return 0 on a new instance.
    */
   private int gTimer;
   private int mTimer;
   private int profileSize = 0;
   private List<String> smdpUrl = new ArrayList<>();
   private List<String> smdsUrl = new ArrayList<>();
   private String ppUrl = null;
   private boolean gdpr = false;
   private List<OperatorFeature> featureList = new ArrayList<>();
   private EntitlementServerSetting selectedEsSetting = null;

   @Override
   public int describeContents() {
      return 0;
   }

   public List<EntitlementServerSetting> getEntitlementServerSettings() {
      return esSettings;
   }

   public int getEntitlementServerVendor() {
      return esVendor;
   }

   public List<OperatorFeature> getFeatureList() {
      return featureList;
   }

   public int getGuardTimer() {
      return gTimer;
   }

   public int getId() {
      return id;
   }

   public List<String> getIssuerIdentifierNumbers() {
      return iidNumbers;
   }

   public int getMaxTimer() {
      return mTimer;
   }

   public String getName() {
      return name;
   }

   public String getPrivacyPolicyUrl() {
      return ppUrl;
   }

   public int getProfileSize() {
      return profileSize;
   }

   public int getRevision() {
      return rev;
   }

   public EntitlementServerSetting getSelectedEsSetting() {
      return selectedEsSetting;
   }

   public List<String> getSmdpUrl() {
      return smdpUrl;
   }

   public List<String> getSmdsUrl() {
      return smdsUrl;
   }

   public List<SupportedNetworkInfo> getSupportedNetworkInfo() {
      return nwInfo;
   }

   public boolean isGdpr() {
      return gdpr;
   }

   /**
    * This is the only field a caller can change. It is written to the parcel, so a selection made
    * before parceling comes through on the other side.
    */
   public void setSelectedEsSetting(EntitlementServerSetting setting) {
      this.selectedEsSetting = setting;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(name);
      dest.writeInt(id);
      dest.writeInt(rev);
      dest.writeTypedList(nwInfo);
      dest.writeStringList(iidNumbers);
      dest.writeInt(esVendor);
      dest.writeTypedList(esSettings);
      dest.writeInt(profileSize);
      dest.writeStringList(smdpUrl);
      dest.writeStringList(smdsUrl);
      dest.writeString(ppUrl);
      // writeBoolean pairs with readBoolean in the constructor; both exist on Parcel from Android
      // API level 29.
      dest.writeBoolean(gdpr);
      dest.writeTypedList(featureList);
      // writeTypedObject writes a presence marker before the object, so a null selectedEsSetting
      // comes back as null from readTypedObject.
      dest.writeTypedObject(selectedEsSetting, flags);
   }

   /**
    * Sets the fields to their declared defaults; gTimer and mTimer keep the int default of 0.
    */
   public OdaOperatorInfo() {
      this.name = null;
      this.id = 0;
      this.rev = 0;
      this.nwInfo = new ArrayList<>();
      this.iidNumbers = new ArrayList<>();
      this.esVendor = 0;
      this.esSettings = new ArrayList<>();
      this.profileSize = 0;
      this.smdpUrl = new ArrayList<>();
      this.smdsUrl = new ArrayList<>();
      this.ppUrl = null;
      this.gdpr = false;
      this.featureList = new ArrayList<>();
      this.selectedEsSetting = null;
   }

   /**
    * Reads in the same order as writeToParcel. The three readTypedList calls rely on the lists the
    * field initializers already created, because initializers run before this constructor body.
    */
   private OdaOperatorInfo(Parcel in) {
      this.name = in.readString();
      this.id = in.readInt();
      this.rev = in.readInt();
      in.readTypedList(nwInfo, SupportedNetworkInfo.CREATOR);
      this.iidNumbers = in.createStringArrayList();
      this.esVendor = in.readInt();
      in.readTypedList(esSettings, EntitlementServerSetting.CREATOR);
      this.profileSize = in.readInt();
      this.smdpUrl = in.createStringArrayList();
      this.smdsUrl = in.createStringArrayList();
      this.ppUrl = in.readString();
      this.gdpr = in.readBoolean();
      in.readTypedList(featureList, OperatorFeature.CREATOR);
      this.selectedEsSetting = in.readTypedObject(EntitlementServerSetting.CREATOR);
   }
}
