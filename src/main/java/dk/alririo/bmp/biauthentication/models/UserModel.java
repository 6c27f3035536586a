/*
 * Holds one user's account fields, mapped by ORMLite to the BIUserModel table and carried between
 * components as a Parcel. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, and CREATOR routes unparcelling through that constructor.
 */
package dk.alririo.bmp.biauthentication.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user; stored as Gson JSON in the preferences, so the field names are the keys.
 */
@DatabaseTable(tableName = UserModel.TABLE_NAME)
public class UserModel implements UserModelInterface {

	public static final String TABLE_NAME = "BIUserModel";

	/**
	 * ORMLite uses this column as the row's identifier, so two models with the same id map to the
	 * same table row.
	 */
	@DatabaseField(id = true, columnName = "_id")
	long id;

	@DatabaseField(columnName = "user_id")
	long userId;

	@DatabaseField(columnName = "name")
	String name;

	/**
	 * Empty rather than null before any login, so callers can compare it directly.
	 */
	@DatabaseField(columnName = "username")
	String username = "";

	@DatabaseField(columnName = "email")
	String email;

	@DatabaseField(columnName = "password")
	String password;

	@DatabaseField(columnName = "phone")
	String phone;

	@DatabaseField(columnName = "address")
	String address;

	@DatabaseField(columnName = "profile_image_url")
	String profileImageUrl;

	@DatabaseField(columnName = "keyvalues")
	String keyvalues;

	/**
	 * Has no DatabaseField, so ORMLite neither stores nor loads it; it still travels through the
	 * Parcel.
	 */
	String[] roles;

	/**
	 * ORMLite builds rows read from the table through a no-argument constructor before setting the
	 * fields.
	 */
	public UserModel() {
	}

	/**
	 * The reads must keep the order and types of writeToParcel; swapping or adding one field on
	 * one side only shifts every later value. A username parcelled as null comes back null here,
	 * not the empty default.
	 */
	public UserModel(Parcel in) {
		id = in.readLong();
		userId = in.readLong();
		name = in.readString();
		username = in.readString();
		email = in.readString();
		password = in.readString();
		phone = in.readString();
		address = in.readString();
		profileImageUrl = in.readString();
		keyvalues = in.readString();
		roles = in.createStringArray();
	}

	/**
	 * Zero because none of the written fields is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here defines the wire layout the Parcel constructor expects: two longs, eight
	 * strings, then the string array.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(userId);
		dest.writeString(name);
		dest.writeString(username);
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(profileImageUrl);
		dest.writeString(keyvalues);
		dest.writeStringArray(roles);
	}

	/**
	 * The platform finds this through its public static name CREATOR when unparcelling a
	 * UserModel.
	 */
	public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {

		@Override
		public UserModel createFromParcel(Parcel source) {
			return new UserModel(source);
		}

		@Override
		public UserModel[] newArray(int size) {
			return new UserModel[size];
		}

	};

	public void setId(long id) {
		this.id = id;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setKeyvalues(String keyvalues) {
		this.keyvalues = keyvalues;
	}

	public String getKeyvalues() {
		return keyvalues;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	public String[] getRoles() {
		return roles;
	}
}
