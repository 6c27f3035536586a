/*
 * Maps one user group row to the BIUserGroupModel table through ORMLite, and can be copied through
 * an Android Parcel. The _id generated by the database identifies the row locally, while the
 * unique server_id ties it to the server and drives updates and deletes in AbstractDbAdapter. The
 * generic accessors map Extra1 to the element key and Extra3 to the owner user id.
 */
package dk.alririo.bmp.biauthentication.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * table for User Groups
 */
@DatabaseTable(tableName = UserGroupModel.TABLE_NAME)
public class UserGroupModel {

	public static final String TABLE_NAME = "BIUserGroupModel";
	public static final String ID_COLUMN = "_id";
	public static final String SERVER_ID_COLUMN = "server_id";
	public static final String NAME_COLUMN = "name";
	public static final String ELEMENT_KEY_COLUMN = "element_key";
	public static final String OWNER_USER_ID_COLUMN = "owner_user_id";

	/**
	 * Stays 0 until ORMLite assigns it on create or updateRow copies it from the stored row.
	 */
	@DatabaseField(generatedId = true, columnName = ID_COLUMN)
	long id;

	/**
	 * Unique and non-null, so a second group with the same server id cannot be inserted.
	 */
	@DatabaseField(unique = true, columnName = SERVER_ID_COLUMN, canBeNull = false)
	long serverId;

	/**
	 * Compared with UserModel.getUserId() when listing a user's groups.
	 */
	@DatabaseField(columnName = OWNER_USER_ID_COLUMN)
	long ownerUserId;

	@DatabaseField(columnName = NAME_COLUMN)
	String name;

	@DatabaseField(columnName = ELEMENT_KEY_COLUMN)
	String elementKey;

	/**
	 * ORMLite and the deserializer build instances through this no-argument constructor.
	 */
	public UserGroupModel() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other scrambles every field.
	 */
	public UserGroupModel(Parcel in) {
		id = in.readLong();
		serverId = in.readLong();
		ownerUserId = in.readLong();
		name = in.readString();
		elementKey = in.readString();
	}

	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(serverId);
		dest.writeLong(ownerUserId);
		dest.writeString(name);
		dest.writeString(elementKey);
	}
	
	public static final Parcelable.Creator<UserGroupModel> CREATOR = new Parcelable.Creator<UserGroupModel>() {

		@Override
		public UserGroupModel createFromParcel(Parcel source) {
			return new UserGroupModel(source);
		}

		@Override
		public UserGroupModel[] newArray(int size) {
			return new UserGroupModel[size];
		}

	};
	
	public void setId(long id) {
		this.id = id;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public void setFeatureId(int featureId) {
	}

	public void setType(int type) {
	}

	public void setIsUpdated(boolean isUpdated) {
	}

	public void setIsDeleted(boolean isDeleted) {
	}

	public void setIsPublic(boolean isPublic) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
	}

	public void setUrl(String url) {
	}

	/**
	 * Holds the element key; the deserializer fills it from the elementKey JSON key.
	 */
	public void setExtra1(String extra1) {
		this.elementKey = extra1;
	}

	public void setExtra2(String extra2) {
	}

	/**
	 * Holds the owner user id used by owner lookups.
	 */
	public void setExtra3(long extra3) {
		this.ownerUserId = extra3;
	}

	public void setExtra4(long extra4) {
	}

	public void setExtra5(String extra5) {
	}

	public long getId() {
		return id;
	}

	public long getServerId() {
		return serverId;
	}

	public int getFeatureId() {
		return 0;
	}

	public int getType() {
		return 0;
	}

	public int getIsUpdated() {
		return 0;
	}

	public int getIsDeleted() {
		return 0;
	}

	public int getIsPublic() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return null;
	}

	public String getUrl() {
		return null;
	}

	public long getExtra3() {
		return ownerUserId;
	}

	public long getExtra4() {
		return 0;
	}

	public String getExtra5() {
		return null;
	}

	public String getExtra1() {
		return elementKey;
	}

	public String getExtra2() {
		return null;
	}

	@Override
	protected UserGroupModel clone() throws CloneNotSupportedException {
		// Copies through a fresh Parcel: setDataPosition(0) rewinds so reading starts at id, and
		// recycle returns the Parcel to the pool. The copy carries all five fields.
		Parcel p = Parcel.obtain();
		this.writeToParcel(p, 0);
		p.setDataPosition(0);
		UserGroupModel toReturn = UserGroupModel.CREATOR.createFromParcel(p);
		p.recycle();
		return toReturn;
	}
	
	/**
	 * Null fields appear as null in the hashed string; for example, id 7, serverId 42, name Admins
	 * and no element key hash the string 7|42|Admins|null. ownerUserId is left out, as it is in
	 * equals.
	 */
	@Override
	public int hashCode() {
		// Null name or elementKey is allowed, e.g. for a model
		// deserialized without those keys.
		return (id + "|" + serverId + "|" + name + "|" + elementKey).hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			if(this == null)
				return true;
			return false;
		}
		if(!(o instanceof UserGroupModel))
			return false;
		
		// Equality compares id, serverId, name and elementKey.
		UserGroupModel other = (UserGroupModel) o;
		// TextUtils.equals treats two null names or two null keys as equal.
		return id == other.id && serverId == other.serverId
				&& TextUtils.equals(name, other.name) && TextUtils.equals(elementKey, other.elementKey);
	}
}
