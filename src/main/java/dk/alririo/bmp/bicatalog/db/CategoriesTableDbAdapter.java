/*
 * Stores category (tag) rows and builds category trees with their items and media links on top of
 * the generic adapter's DAO. insertTag and insertFullTag run the recursive customInsertTagTree
 * inside one database transaction: each tag is written by customInsertTagOnly, then its children
 * depth-first, then its items through customInsertItemsToTag. New category server ids come from a
 * counter in user preferences that is incremented and then read back. Item rows go through
 * ProductsTableDbAdapter and item links through ProductsToCategoriesTableAdapter. Inside a
 * transaction a failure is raised as an SQLException so that the rows already written are rolled
 * back.
 */
package dk.alririo.bmp.bicatalog.db;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class CategoriesTableDbAdapter extends AbstractDbAdapter<TagModel> implements IDbAdapter<TagModel> {
	/**
	 * Shared adapters used by attachItemToTag and customInsertItemsToTag for item updates and
	 * item-to-category links.
	 */
	protected ProductsTableDbAdapter productsTableDbAdapter;
	protected ProductsToCategoriesTableAdapter productsToCategoriesTableAdapter;
	
	public CategoriesTableDbAdapter(Context c) {
		super(c);
		
		// The DAO must be set here, because every inherited AbstractDbAdapter method works through
		// runtimeExceptionDao.
		BICatalogDbManager manager = BICatalogDbManager.getInstance();
		runtimeExceptionDao = manager.getBITagModelDao();
		
		productsTableDbAdapter = new ProductsTableDbAdapter(c);
		productsToCategoriesTableAdapter = new ProductsToCategoriesTableAdapter(c);
	}
	
	public synchronized long insertRow(TagModel m) {
		// Only a server id of 0 counts as unset. For example, a stored counter of 41 becomes 42
		// and the tag gets server id 42. customInsertTagOnly always sets the id first, so this
		// branch is skipped on that path.
		if (m.getServerId() == 0) {
			//Increase the last insert id as category has been added to db
			BICatalogUserPreferences.getInstance().incrementCategoryLastInsertId(mContext);
			//Set the next category insert id as server id
			m.setServerId(BICatalogUserPreferences.getInstance().getCategoryLastInsertId(mContext));
		}
		
		if (m.getCreatedTimestamp() == 0) {
			m.setCreatedTimestamp(System.currentTimeMillis());
		}
		return super.insertRow(m);
	}
	
	public synchronized int updateRowParentTag(long parentTagId, long newParentTagId) throws SQLException {
		// Moves every category whose parent_tag_id matches to the new parent and returns the
		// number of rows changed.
		UpdateBuilder<TagModel, Long> updateBuilder = runtimeExceptionDao.updateBuilder();
		updateBuilder.where().eq("parent_tag_id", parentTagId);
		updateBuilder.updateColumnValue("parent_tag_id", newParentTagId);
		return updateBuilder.update();
	}
	
	/**
	 * Returns the root's insert result, or -1 when the model is null, the root insert fails or any
	 * SQLException is caught. With insertFullTree false only the root row is written.
	 */
	public long insertTag(final TagModel model, final long readerGroupId, final long writerGroupId, final int featureID, final boolean insertFullTree) {
		long status = -1;
		if (model != null) {
			try {
				status = TransactionManager.callInTransaction(runtimeExceptionDao.getConnectionSource(),  
					new Callable<Long>() {
					   public Long call() throws Exception {
						   TagModel realParentTag = null;
						    // realParentTag is always null here, so the root keeps its own
						    // parent_tag_id and gets the current time as its created timestamp.
						    long status = customInsertTagOnly(realParentTag, model, readerGroupId, writerGroupId, featureID, false);
							// Returning -1 without throwing ends the transaction normally rather
							// than rolling it back.
							if (status < 0) {
								return (long) -1;
							} else {
								// The full tree is the children, then the root tag's own items,
								// in the order customInsertTagTree uses.
								if (insertFullTree && model.getTagsSize() > 0) {
									for (TagModel childTag : model.getTags()) {
										boolean childSuccessful = customInsertTagTree(model, childTag, readerGroupId, writerGroupId, featureID);
										if (!childSuccessful) {
											// Throwing rolls back the rows inserted so far; the
											// caller then reports -1.
											throw new SQLException("Child tag insert failed");
										}
									}
								}
								if (insertFullTree && !customInsertTagItems(model, readerGroupId, writerGroupId, featureID)) {
									throw new SQLException("Tag items insert failed");
								}
							}
							
							return status;
					   }
			   	});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return status;
	}
	
	public boolean customInsertTagTree(TagModel parentTag, TagModel model, final long readerGroupId, final long writerGroupId, final int featureID) throws SQLException {
		return customInsertTagTree(parentTag, model, readerGroupId, writerGroupId, featureID, true);
	}
	
	/**
	 * Children are inserted through the five-argument overload, which copies timestamps, and items
	 * are copied too. The whole subtree therefore shares this tag's created timestamp. Returns
	 * false at the first failure and leaves any rollback to the calling transaction.
	 */
	public boolean customInsertTagTree(TagModel parentTag, TagModel model, final long readerGroupId, final long writerGroupId, final int featureID, boolean copyParentCreatedTimestamp) throws SQLException {
		long status = customInsertTagOnly(parentTag, model, readerGroupId, writerGroupId, featureID, copyParentCreatedTimestamp);
		if (status < 0) {
			return false;
		} else {
			if (model.getTagsSize() > 0) {
				for (TagModel childTag : model.getTags()) {
					boolean childSuccessful = customInsertTagTree(model, childTag, readerGroupId, writerGroupId, featureID);
					if (!childSuccessful) {
						return false;
					}
				}
			}
			return customInsertTagItems(model, readerGroupId, writerGroupId, featureID);
		}
	}
	
	/**
	 * The server id is always overwritten with the next counter value, even when the model already
	 * has one. The parent's server id becomes parent_tag_id, so the parent must be inserted first,
	 * which the tree order guarantees. The row is also flagged as updated (1).
	 */
	public long customInsertTagOnly(TagModel realParentTag, TagModel model, final long readerGroupId, final long writerGroupId, final int featureID, boolean copyParentCreatedTimestamp) {
		//Set reader/writer group
		model.setReaderGroupId(readerGroupId);
		model.setWriterGroupId(writerGroupId);
		
		//If child set the parent tag id
		if (realParentTag != null) {
			model.setParentTagId(realParentTag.getServerId());
		}
		if (realParentTag != null && copyParentCreatedTimestamp) {
			model.setCreatedTimestamp(realParentTag.getCreatedTimestamp());
		} else {
			model.setCreatedTimestamp(System.currentTimeMillis());
		}
		
		//Increase the last category insert id
		BICatalogUserPreferences.getInstance().incrementCategoryLastInsertId(mContext);
		//Set the new category insert id as the server id of the category
		model.setServerId(BICatalogUserPreferences.getInstance().getCategoryLastInsertId(mContext));
		
		model.setUpdated(1);
		
		model.setFeatureId(featureID);
		
		return insertRow(model);
	}
	
	public boolean customInsertTagItems(TagModel model, final long readerGroupId, final long writerGroupId, final int featureID) throws SQLException {
		// A tag without items counts as success.
		if (model.getItemsSize() > 0) {
			return customInsertItemsToTag(model, model.getItems(), readerGroupId, writerGroupId, featureID, true);
		} else {
			return true;
		}
	}
	
	/**
	 * Only items with server id 0 are inserted and linked. countInsertedItems counts only those,
	 * so for the items [new, existing, new] the links get sort orders 1 and 2, and the existing
	 * item is only updated and never linked. An update that affects no rows counts as failure. The
	 * loop stops at the first failure and returns false.
	 */
	public boolean customInsertItemsToTag(TagModel parentTag, List<ItemModel> items, final long readerGroupId, final long writerGroupId, final int featureID, boolean copyParentCreatedTimestamp) throws SQLException {
		ProductsTableDbAdapter itemsAdapter = new ProductsTableDbAdapter(mContext);
		long status;
		int countInsertedItems = 0;
		
		for (ItemModel item : items) {
			if (copyParentCreatedTimestamp) {
				item.setCreatedTimestamp(parentTag.getCreatedTimestamp());
			} else {
				item.setCreatedTimestamp(System.currentTimeMillis());
			}
			item.setWriterGroupId(writerGroupId);
			item.setReaderGroupId(readerGroupId);
			item.setFeatureId(featureID);
			
			if (item.getServerId() == 0) {
				status = itemsAdapter.insertRow(item);
				if (status > 0) {
					countInsertedItems = countInsertedItems + 1;
					// The link uses the item's server id as read after the insert.
					status = productsToCategoriesTableAdapter.insertRow(parentTag.getServerId(), item.getServerId(), countInsertedItems);
					if (status < 0) {
						return false;
					}
				} else {
					return false;
				}
			} else {
				status = itemsAdapter.updateRow(item);
				if (status <= 0) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Every item is counted before it is attached, so n items get sort orders 1 to n. The loop
	 * stops at the first failed attach.
	 */
	public boolean attachItemsToTag(TagModel parentTag, List<ItemModel> items) throws SQLException {
		boolean status;
		int countInsertedItems = 0;
		
		for (ItemModel item : items) {
			countInsertedItems = countInsertedItems + 1;
			status = attachItemToTag(parentTag, item, countInsertedItems);
			if (!status) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Clears the updated flag on both the tag and the item and saves them before the link row is
	 * written. Returns true only when the link insert returns a positive value.
	 */
	public boolean attachItemToTag(TagModel parentTag, ItemModel itemModel, int countInsertedItems) throws SQLException {
		long status;
		parentTag.setUpdated(0);
		runtimeExceptionDao.update(parentTag);
		
		itemModel.setUpdated(0);
		productsTableDbAdapter.updateRow(itemModel);
		
		status = productsToCategoriesTableAdapter.insertRow(parentTag.getServerId(), itemModel.getServerId(), countInsertedItems);
		if (status > 0) {
			return true;
		} else{
			return false;
		}
	}
	
	public boolean attachItemToTag(TagModel parentTag, ItemModel itemModel) throws SQLException {
		// Links the item with sort order 0.
		return attachItemToTag(parentTag, itemModel, 0);
	}
	
	/**
	 * Writes the media row first and links it only when that insert returns non-zero.
	 * CategoriesToMediaTableAdapter returns 0 for a relation that already exists, which the check
	 * of 0 or more treats as success. No transaction wraps the two writes.
	 */
	public boolean insertMediaToTag(TagModel m, MediaModel media) {
		
		boolean successfull = false;
		MediaTableAdapter mediaAdapter = new MediaTableAdapter(mContext);
		CategoriesToMediaTableAdapter catToMediaAdapter = new CategoriesToMediaTableAdapter(mContext);
		
		long status = mediaAdapter.insertRow(media);
		if (status != 0) {
			status = catToMediaAdapter.insertRow(media.getServerId(), m.getServerId());
			if (status >= 0) {
				successfull = true;
			}
		}
		
		return successfull;
	}
	
	public boolean customUpdateTagTree(TagModel parentTag, TagModel model, final long readerGroupId, final long writerGroupId) {
		return true;
	}
	
	/**
	 * Null arguments return false without opening a transaction. A new item (server id 0) is
	 * inserted and linked with sort order 0; an existing item is only updated. The result is true
	 * whenever the callable completes, and an exception rolls back and propagates.
	 */
	public boolean insertUpdateItemONT(final TagModel parentTag, final ItemModel itemModel, final long readerGroupId, final long writerGroupId, final int featureID) throws SQLException {
		if (parentTag != null && itemModel != null) {
			return TransactionManager.callInTransaction(runtimeExceptionDao.getConnectionSource(),  
				new Callable<Boolean>() {
				   public Boolean call() throws Exception {
						ProductsTableDbAdapter itemsAdapter = new ProductsTableDbAdapter(mContext);
						itemModel.setReaderGroupId(readerGroupId);
						itemModel.setWriterGroupId(writerGroupId);
						itemModel.setFeatureId(featureID);
						
						if (itemModel.getServerId() == 0) {
							itemsAdapter.insertRow(itemModel);
							attachItemToTag(parentTag, itemModel);
						} else {
							itemsAdapter.updateRow(itemModel);
						}
						return true;
				   }
		   	}).booleanValue();
		} else {
			return false;
		}
	}
	
	/**
	 * Does the same steps as insertUpdateItemONT without a transaction, and returns true in every
	 * case that does not throw, including null arguments.
	 */
	public boolean insertUpdateItem(TagModel parentTag, ItemModel itemModel, final long readerGroupId, final long writerGroupId, final int featureID) throws SQLException {
		if (parentTag != null && itemModel != null) {
			ProductsTableDbAdapter itemsAdapter = new ProductsTableDbAdapter(mContext);
			itemModel.setReaderGroupId(readerGroupId);
			itemModel.setWriterGroupId(writerGroupId);
			itemModel.setFeatureId(featureID);
			
			if (itemModel.getServerId() == 0) {
				itemsAdapter.insertRow(itemModel);
				attachItemToTag(parentTag, itemModel);
			} else {
				itemsAdapter.updateRow(itemModel);
			}
		}
		return true;
	}
	
	/**
	 * A false result from insertUpdateItemWithMedia is returned but does not roll back the
	 * transaction, because only an exception does.
	 */
	public final boolean insertUpdateItemWithMediaONT(final TagModel tagModel, final ItemModel itemModel, final long readerGroupId, final long writerGroupId, final int featureID) throws SQLException {
		if (tagModel != null && itemModel != null) {
			return TransactionManager.callInTransaction(runtimeExceptionDao.getConnectionSource(),  
				new Callable<Boolean>() {
				   public Boolean call() throws Exception {						
						return insertUpdateItemWithMedia(tagModel, itemModel, readerGroupId, writerGroupId, featureID);
				   }
		   	}).booleanValue();
		} else {
			return false;
		}
	}
	
	/**
	 * A new item is inserted and then linked with sort order 0, and the link result decides
	 * success. An existing item succeeds when its update changes a non-zero number of rows.
	 */
	public boolean insertUpdateItemWithMedia(TagModel tagModel, ItemModel itemModel, final long readerGroupId, final long writerGroupId, final int featureID) throws SQLException {
		boolean success = true;
		ProductsTableDbAdapter itemsAdapter = new ProductsTableDbAdapter(mContext);
		itemModel.setReaderGroupId(readerGroupId);
		itemModel.setWriterGroupId(writerGroupId);
		itemModel.setFeatureId(featureID);
		
		if (itemModel.getServerId() == 0) {
			long status = itemsAdapter.insertRow(itemModel);
			if (status != 0) {
				success = attachItemToTag(tagModel, itemModel);
			} else {
				success = false;
			}
		} else {
			long status = itemsAdapter.updateRow(itemModel);
			if (status != 0) {
				success = true;
			} else {
				success = false;
			}
		}
		return success;
	}
	
	
	/**
	 * Works like insertTag with the full tree, except that the root gets the given parent's server
	 * id and, when a parent is given, its created timestamp. Returns 0 on success, or -1 when the
	 * model is null or the transaction fails and rolls back.
	 */
	public long insertFullTag(final TagModel parent, final TagModel model, final long readerGroupId, final long writerGroupId, final int featureID) {
		long status = -1;
		if (model != null) {
			try {
				status = TransactionManager.callInTransaction(runtimeExceptionDao.getConnectionSource(),  
					new Callable<Long>() {
					   public Long call() throws Exception {
						   boolean success = customInsertTagTree(parent, model, readerGroupId, writerGroupId, featureID);
						   if (!success) {
							   throw new SQLException("Tag tree insert failed");
						   } else {
							   return (long) 0;
						   }
					   }
			   	});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return status;
	}
}
