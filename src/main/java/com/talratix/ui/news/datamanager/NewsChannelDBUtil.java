/*
 * Stores news channel rows in a local SQLite database through greenDAO and reads them back in
 * several filtered or ordered views. One shared instance, obtained from getInstance, holds a
 * single DevOpenHelper. Every read or write method wraps the helper's database in a new DaoMaster
 * and session, takes the channel DAO and runs one operation. The Order column drives sorting in
 * queryAllChannels and queryShowChannels, while the Show flag splits channels into shown and
 * hidden lists; initDefaultChannels seeds six channels through saveChannel.
 */
package com.talratix.ui.news.datamanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talratix.app.TopNewsApplication;
import com.talratix.entities.DaoMaster;
import com.talratix.entities.DaoSession;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.entities.NewsChannelEntityDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 新闻频道的DB工具类
 */
public class NewsChannelDBUtil {
    /**
     * Created in the constructor and rebuilt by the two database getters if it has become null;
     * every DAO call goes through it.
     */
    private DaoMaster.DevOpenHelper openHelper;
    private Context context;
    private static final String dbName = "news_channels_db";
    /**
     * volatile so that a thread seeing a non-null value in getInstance's first unlocked check also
     * sees a fully constructed instance.
     */
    private static volatile NewsChannelDBUtil db;

    public NewsChannelDBUtil() {
        // The context comes from TopNewsApplication, so the application instance must already
        // exist before the first getInstance call.
        context = TopNewsApplication.getInstance().getApplicationContext();
        openHelper = new DaoMaster.DevOpenHelper(context, dbName);
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static NewsChannelDBUtil getInstance() {

        if (db == null) {

            synchronized (NewsChannelDBUtil.class) {

                if (db == null) {

                    db = new NewsChannelDBUtil();
                }
            }
        }
        return db;
    }

    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

    /**
     * 初始化默认的频道
     */
    public void initDefaultChannels() {
        NewsChannelEntity headLineChannel = new NewsChannelEntity("头条", 2007000000000000L, true, 0, "100009198");
        NewsChannelEntity myNanzhu = new NewsChannelEntity("烟台", 2001000000000000L, true, 1, "100009902");
        NewsChannelEntity localChannel = new NewsChannelEntity("山东", 2002000000000000L, true, 2, "100009903");
        NewsChannelEntity hotTrendChannel = new NewsChannelEntity("时事", 2003000000000000L, true, 3, "100009904");
        NewsChannelEntity shehuiShijia = new NewsChannelEntity("社会", 2004000000000000L, true, 4, "100009905");
        NewsChannelEntity yuleShijie = new NewsChannelEntity("娱乐", 2005000000000000L, true, 5, "100009906");

        // Insertion order here differs from declaration order; the sorted queries order by the
        // Order column, not by insertion. Nothing checks for existing rows, so a second call
        // inserts these six channels again.
        saveChannel(headLineChannel);
        saveChannel(myNanzhu);
        saveChannel(shehuiShijia);
        saveChannel(localChannel);
        saveChannel(yuleShijie);
        saveChannel(hotTrendChannel);
    }

    /**
     * 插入一条频道记录
     *
     * @param channel channel实体
     */
    public void saveChannel(NewsChannelEntity channel) {
        DaoMaster mDaoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = mDaoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        userDao.insert(channel);
    }

    /**
     * 删除所有频道记录
     *
     */
    public void deleteAllChannels() {
        // After this, queryAllChannels returns an empty list and queryChannelByID returns null
        // until channels are saved again.
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = mDaoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        userDao.deleteAll();
    }

    /**
     * 更新频道
     *
     * @param channel 频道对象
     */
    public void updateChannel(NewsChannelEntity channel) {
        DaoMaster mDaoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = mDaoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        // greenDAO's update writes the entity's columns to the row matching its key, so channel
        // must carry the key of a stored row.
        userDao.update(channel);
    }

    /**
     * 删除此频道
     *
     * @param channel 具体频道
     */
    public void deleteChannel(NewsChannelEntity channel) {
        DaoMaster mDaoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = mDaoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        userDao.delete(channel);
    }

    /**
     * 根据频道id获取频道信息
     *
     * @param channelid 频道的id
     * @return 找到的第一个频道，没有则为null
     */
    public NewsChannelEntity queryChannelByID(long channelid) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        QueryBuilder<NewsChannelEntity> qb = userDao.queryBuilder();
        qb.where(NewsChannelEntityDao.Properties.Channelid.eq(channelid));
        List<NewsChannelEntity> channel = qb.list();
        // Several rows can share a channelid; only the first from the list is returned, and an
        // empty result, e.g. an id never saved, gives null.
        if (!channel.isEmpty()) {
            return channel.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询所有频道信息
     *
     * @return 按顺序排列的所有频道列表
     */
    public List<NewsChannelEntity> queryAllChannels() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        QueryBuilder<NewsChannelEntity> qb = userDao.queryBuilder();
        // Ascending Order, so a channel with Order 0 comes before one with Order 5.
        qb.orderAsc(NewsChannelEntityDao.Properties.Order);
        List<NewsChannelEntity> channels = qb.list();
        return channels;
    }

    public List<NewsChannelEntity> queryGuide() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        QueryBuilder<NewsChannelEntity> qb = userDao.queryBuilder();
        qb.where(NewsChannelEntityDao.Properties.Channelid.notEq(""));
        List<NewsChannelEntity> channels = qb.list();
        return channels;
    }

    public List<NewsChannelEntity> queryShowChannels() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        QueryBuilder<NewsChannelEntity> qb = userDao.queryBuilder();
        // Only rows whose Show flag is true, sorted by Order like queryAllChannels.
        qb.where(NewsChannelEntityDao.Properties.Show.eq(true));
        qb.orderAsc(NewsChannelEntityDao.Properties.Order);
        List<NewsChannelEntity> channels = qb.list();
        return channels;
    }

    public List<NewsChannelEntity> queryNotShowChannels() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        NewsChannelEntityDao userDao = daoSession.getNewsChannelEntityDao();
        QueryBuilder<NewsChannelEntity> qb = userDao.queryBuilder();
        // Hidden channels come back with no ORDER BY, so their order is whatever SQLite returns.
        qb.where(NewsChannelEntityDao.Properties.Show.eq(false));
        List<NewsChannelEntity> channels = qb.list();
        return channels;
    }

}
