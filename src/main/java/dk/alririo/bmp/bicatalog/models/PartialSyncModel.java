/*
 * Holds the options of a partial sync request and lets Android components pass them as Parcels.
 * PartialSyncModel carries two response flags, a level count and a list of IdWithTimestampModel
 * entries. IdWithTimestampModel pairs an id with a timestamp, and KnownData wraps a list of
 * KnownDataModel id/timestamp pairs. Each class writes its fields in a fixed order in
 * writeToParcel and reads them back in the same order in its private Parcel constructor, which its
 * CREATOR calls. The two lists go through writeSerializable rather than typed parcelables, so
 * their elements use Java serialization.
 */
package dk.alririo.bmp.bicatalog.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PartialSyncModel implements Parcelable {
	public boolean includeItemsInResponse = false;

	public boolean includeMediaInfosInResponse = false;

	/**
	 * number of levels from topLevelTag id(s) to include updated sub level tags
	 */
	public int includedSubLevelsBelowTopLevelTags = Integer.MAX_VALUE;

	/**
	 * Parcelled with writeSerializable, so each entry goes through Java serialization: id and
	 * timestamp survive, but levelsUpdated is transient there and comes back as 0.
	 */
	public ArrayList<IdWithTimestampModel> topLevelTagIds = new ArrayList<>();

	public PartialSyncModel(){

	}

	private PartialSyncModel(Parcel in){
		// Reads must follow the exact order of writeToParcel. A boolean is true only when the
		// stored int is exactly 1, which matches the 1/0 encoding in writeToParcel.
		includeItemsInResponse = in.readInt() == 1;
		includeMediaInfosInResponse = in.readInt() == 1;
		includedSubLevelsBelowTopLevelTags = in.readInt();
		// The cast is unchecked: readSerializable returns whatever object was written, so this
		// type must match what writeToParcel stores.
		topLevelTagIds = (ArrayList<IdWithTimestampModel>) in.readSerializable();
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(includeItemsInResponse ? 1 : 0);
		dest.writeInt(includeMediaInfosInResponse ? 1 : 0);
		dest.writeInt(includedSubLevelsBelowTopLevelTags);
		dest.writeSerializable(topLevelTagIds);
	}

	public static final Parcelable.Creator<PartialSyncModel> CREATOR = new Creator<PartialSyncModel>(){
		@Override
		public PartialSyncModel createFromParcel(Parcel source){
			return new PartialSyncModel(source);
		}

		@Override
		public PartialSyncModel[] newArray(int size){
			return new PartialSyncModel[ size ];
		}
	};

	public static class IdWithTimestampModel implements Parcelable, Serializable {
		public long id = 0L;
		public long timestamp = 0L;
		/**
		 * transient keeps this field out of Java serialization, the path it takes inside
		 * PartialSyncModel.topLevelTagIds, but writeToParcel still carries it when the entry is
		 * parcelled on its own. Example: levelsUpdated 3 comes back as 3 when the entry is
		 * parcelled alone, and as 0 after a round trip inside the outer model.
		 */
		transient public int levelsUpdated = 0;

		public IdWithTimestampModel(long id, long timestamp, int levelsUpdated){
			this.id = id;
			this.timestamp = timestamp;
			this.levelsUpdated = levelsUpdated;
		}

		private IdWithTimestampModel(Parcel in){
			id = in.readLong();
			timestamp = in.readLong();
			levelsUpdated = in.readInt();
		}

		@Override
		public int describeContents(){
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags){
			dest.writeLong(id);
			dest.writeLong(timestamp);
			dest.writeInt(levelsUpdated);
		}

		public static final Parcelable.Creator<IdWithTimestampModel> CREATOR = new Creator<PartialSyncModel.IdWithTimestampModel>(){

			@Override
			public IdWithTimestampModel createFromParcel(Parcel in){
				return new IdWithTimestampModel(in);
			}

			@Override
			public IdWithTimestampModel[] newArray(int size){
				return new IdWithTimestampModel[ size ];
			}
		};
	}

	public static class KnownDataModel implements Parcelable, Serializable {
		public long id = 0;

		/**
		 * timestamp of when the element was last updated on the server
		 */
		public long latestServerUpdatedTimestamp = 0;

		public KnownDataModel(long id, long latestServerUpdatedTimestamp){
			this.id = id;
			this.latestServerUpdatedTimestamp = latestServerUpdatedTimestamp;
		}

		private KnownDataModel(Parcel in){
			id = in.readLong();
			latestServerUpdatedTimestamp = in.readLong();
		}

		@Override
		public int describeContents(){
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags){
			dest.writeLong(id);
			dest.writeLong(latestServerUpdatedTimestamp);
		}

		public static final Parcelable.Creator<KnownDataModel> CREATOR = new Creator<PartialSyncModel.KnownDataModel>(){
			@Override
			public KnownDataModel createFromParcel(Parcel source){
				return new KnownDataModel(source);
			}

			@Override
			public KnownDataModel[] newArray(int size){
				return new KnownDataModel[ size ];
			}
		};


	}

	/**
	 * Written with writeSerializable, so KnownDataModel must stay Serializable as well as
	 * Parcelable.
	 */
	public static class KnownData implements Parcelable {
		public ArrayList<KnownDataModel> tags = new ArrayList<KnownDataModel>();

		public KnownData(){

		}

		private KnownData(Parcel in){
			tags = (ArrayList<KnownDataModel>) in.readSerializable();
		}

		@Override
		public int describeContents(){
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags){
			dest.writeSerializable(tags);
		}

		public static final Parcelable.Creator<KnownData> CREATOR = new Parcelable.Creator<KnownData>() {
			@Override
			public KnownData createFromParcel(Parcel in){
				return new KnownData(in);
			}

			@Override
			public KnownData[] newArray(int size){
				return new KnownData[ size ];
			}
		};
	}


}
