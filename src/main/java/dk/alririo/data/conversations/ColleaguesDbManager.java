/*
 * Holds one shared ORMLite database manager for the colleagues chat data: users, messages and
 * conversations. It creates, drops and empties the three tables. For each model it lazily caches a
 * checked Dao and a RuntimeExceptionDao, obtained from the inherited getDao and
 * getRuntimeExceptionDao. The package-private getters are used inside this package, for example by
 * ColleaguesTableDbAdapter, which reads the runtime DAOs once when it is constructed.
 */
package dk.alririo.data.conversations;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import dk.alririo.bmp.bicore.database.AbstractDbManager;
import dk.alririo.data.conversations.models.ConversationModel;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.data.conversations.models.UserModel;

import java.sql.SQLException;

public class ColleaguesDbManager extends AbstractDbManager{
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static ColleaguesDbManager mInstance;

    private com.j256.ormlite.dao.Dao<ConversationModel, Long> conversationModelDao = null;
    private RuntimeExceptionDao<ConversationModel, Long> conversationModelRuntimeDao = null;
    private com.j256.ormlite.dao.Dao<UserModel, Long> userModelDao = null;
    private RuntimeExceptionDao<UserModel, Long> userModelRuntimeDao = null;
    private com.j256.ormlite.dao.Dao<MessageModel, Long> messageModelDao = null;
    private RuntimeExceptionDao<MessageModel, Long> messageModelRuntimeDao = null;

    private ColleaguesDbManager() {

    }

    public static ColleaguesDbManager getInstance() {
        if (mInstance == null) {
            mInstance = new ColleaguesDbManager();
        }
        return mInstance;
    }

    @Override
    protected void createTables() throws SQLException {
        // All three table operations handle users, messages and conversations in the same order.
        TableUtils.createTable(getConnectionSource(), UserModel.class);
        TableUtils.createTable(getConnectionSource(), MessageModel.class);
        TableUtils.createTable(getConnectionSource(), ConversationModel.class);
    }

    @Override
    protected void dropTables() throws SQLException {
        // The true flag tells ORMLite to ignore errors, so dropping a table that does not exist
        // does not throw.
        TableUtils.dropTable(getConnectionSource(), UserModel.class, true);
        TableUtils.dropTable(getConnectionSource(), MessageModel.class, true);
        TableUtils.dropTable(getConnectionSource(), ConversationModel.class, true);
    }

    @Override
    public void clearTables() throws SQLException {
        // Removes every row but keeps the table definitions, unlike dropTables.
        TableUtils.clearTable(getConnectionSource(), UserModel.class);
        TableUtils.clearTable(getConnectionSource(), MessageModel.class);
        TableUtils.clearTable(getConnectionSource(), ConversationModel.class);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) throws SQLException {

    }

    @Override
    public void close() {
        // Only the two conversation DAO fields are reset, so the next conversation getter fetches
        // fresh instances. The user and message DAOs stay cached.
        conversationModelDao = null;
        conversationModelRuntimeDao = null;
    }

    /**
     * Get a ConversationModel RuntimeExceptionDAO
     *
     * @return The ConversationModel RuntimeExceptionDAO
     */
    /* package */RuntimeExceptionDao<ConversationModel, Long> getConversationModelRuntimeDao() {
        // Fetched once and then reused. The runtime variant rethrows SQLException as an unchecked
        // exception, so callers need no try block.
        if (conversationModelRuntimeDao == null) {
            conversationModelRuntimeDao = getRuntimeExceptionDao(ConversationModel.class);
        }
        return conversationModelRuntimeDao;
    }

    /**
     * Get a ConversationModel DAO
     *
     * @return The ConversationModel DAO
     */
    /* package */Dao<ConversationModel, Long> getConversationModelDao() throws SQLException {
        // Cached separately from the runtime DAO, so the two conversation getters can hold
        // distinct objects for the same table.
        if (conversationModelDao == null) {
            conversationModelDao = getDao(ConversationModel.class);
        }
        return conversationModelDao;
    }

    /**
     * Get a UserModel RuntimeExceptionDAO
     *
     * @return The UserModel RuntimeExceptionDAO
     */
    /* package */ RuntimeExceptionDao<UserModel, Long> getUserModelRuntimeDao() {
        // Lazily cached like the conversation DAOs, but close does not reset it.
        if (userModelRuntimeDao == null) {
            userModelRuntimeDao = getRuntimeExceptionDao(UserModel.class);
        }
        return userModelRuntimeDao;
    }

    /**
     * Get a UserModel DAO
     *
     * @return The UserModel DAO
     */
    /* package */ Dao<UserModel, Long> getUserModelDao() throws SQLException {
        if (userModelDao == null) {
            userModelDao = getDao(UserModel.class);
        }
        return userModelDao;
    }

    /**
     * Get a MessageModel RuntimeExceptionDAO
     *
     * @return The MessageModel RuntimeExceptionDAO
     */
    /* package */ RuntimeExceptionDao<MessageModel, Long> getMessageModelRuntimeDao() {
        // Lazily cached, and close does not reset it either. ColleaguesTableDbAdapter uses it for
        // every message read, write and delete.
        if (messageModelRuntimeDao == null) {
            messageModelRuntimeDao = getRuntimeExceptionDao(MessageModel.class);
        }
        return messageModelRuntimeDao;
    }

    /**
     * Get a MessageModel DAO
     *
     * @return The MessageModel DAO
     */
    /* package */ Dao<MessageModel, Long> getMessageModelDao() throws SQLException {
        if (messageModelDao == null) {
            messageModelDao = getDao(MessageModel.class);
        }
        return messageModelDao;
    }
}
