package com.galvonex.room.appcenter

import androidx.lifecycle.LiveData
import java.io.IOException

/** The `apps` table of the app database (AppDaoImpl). */
interface AppDao {
    @Throws(IOException::class)
    fun insertAll(list: List<AppEntity>)

    /** Puts the list in place of every row; AppDaoImpl runs it in one transaction. */
    @Throws(IOException::class)
    fun replaceAll(list: List<AppEntity>) {
        deleteAll()
        insertAll(list)
    }

    @Throws(IOException::class)
    fun insert(app: AppEntity)

    fun findById(id: String?): AppEntity?

    /** Takes every app off the app center. */
    fun resetAppCenterShow()

    fun deleteAll()

    /** The apps shown in the app center (not hidden), by seq; again after each write. */
    fun observeVisibleApps(): LiveData<List<AppEntity>>
}
