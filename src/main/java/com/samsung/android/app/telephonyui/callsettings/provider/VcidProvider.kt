/*
 * Exposes the vcid_number table of the vcid.database database as a ContentProvider open only to a
 * fixed set of callers. Each of query, insert, bulkInsert, update and delete first runs
 * checkCallingPackage, which throws unless the caller's package name is listed and its signing
 * certificate string matches an allowed entry. Only then is the URI matched against the single
 * registered path, code 1; anything else throws or falls back to the framework default. All table
 * access goes through an SQLiteManager that onCreate builds and that onLowMemory and shutdown
 * close. After writes, notifyUriChanged passes a NotifyUriLambda to Optional so a missing context
 * skips the notification, and query registers its cursor for those notifications.
 */
package com.samsung.android.app.telephonyui.callsettings.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import contract.ProviderConstants
import app.database.SQLiteManager
import app.log.LogUtils
import app.util2.PackageUtil
import java.security.ProviderException
import java.security.SignatureException
import java.util.Optional

class VcidProvider : ContentProvider() {
    /**
     * Set in onCreate; any data or cleanup call that runs before it throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var mSQLiteManager: SQLiteManager
    /**
     * Unmatched URIs yield NO_MATCH (-1); the one registered path yields 1, the code every data
     * method tests for.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    companion object {
        private const val TAG = "VcidProvider"

        // Only the keys are consulted, through containsKey; each value just repeats its key.
        private val allowedPackages = hashMapOf(
            "com.skt.prod.dialer" to "com.skt.prod.dialer",
            "com.samsung.android.incallui" to "com.samsung.android.incallui",
            "com.android.server.telecom" to "com.android.server.telecom",
            "com.android.phone" to "com.android.phone",
            "com.samsung.android.app.telephonyui" to "com.samsung.android.app.telephonyui"
        )

        // A caller passes only if the string from PackageUtil.getSigningCertificate equals one of these
        // entries exactly, character for character.
        private val allowedSignatures: ArrayList<String> = ArrayList(
            listOf(
                "3082030b308201f3a003020102020427ba3599300d06092a864886f70d01010b050030363120301e060355040b131750726f64756374506c616e6e696e674469766973696f6e3112301006035504031309534b54656c65636f6d301e170d3133303432353034313334345a170d3433303431383034313334345a30363120301e060355040b131750726f64756374506c616e6e696e674469766973696f6e3112301006035504031309534b54656c65636f6d30820122300d06092a864886f70d01010105000382010f003082010a0282010100bc1ee71062800dc6ea0aad37ac18de0f5c827a90f64c8ec8c61718e58a675d80e81016872f1f1da06e0f05f8423e0037727adefbd043993244822539158d47b521b5d883a151523ee2f4a2fdd19ac364f29a93c1e05159a8b90902968237edf5931e20ca4d80a76bd5f699430d9dfd57387b49063860fe567780bd7e7b6206fef3e030cd1ec39c324cf8914b1c3b1cf1142f16a18bcf401c87ec1253fb1161cc5b97677973c730e574c54ade32ace9693d36be430fc1191ab42938a54d0b36b11e474a2b859682d21aa78ee1e3d023e738ac704edcdc710e16b267985e65f3647c4b040110fa2c03f91ad4055b2a740dcfc1cab708492b9575902a0f97b807f50203010001a321301f301d0603551d0e0416041402ff5ede4a1a2017d26f1d3e6079083f8ab63dc6300d06092a864886f70d01010b050003820101007f10b1b880d054df5bcaab1204071ee9cc554601b431a886e318a5a600a73c4a0300e4c27d09ddea81d2c9f858baf83dc517b68e760dda559fb2500fbd64c308fc367bc038e39d53794612023b08f759dcf13b7d74002e680a1f661bed3f0aa138325345318ee80566bbe4263d42317fd2ff0746ab78d160dc2af871297f2110fc6db4b270a6b0e45b85de411cb02b881721c655127f1e7678af0c96d7621a1822d9931afe5f1e6bfae05f88a800c0783e2c4bd98b81e9de14f54ff9561a9f1b13fb00c44ca10d62b8a22a601e536440b7090355212594f2cb48fbe8e136c46c9169784e9faf42a417bdd3603cb652f6c6e49d6c7b836d310cdbc14f111e254c",
                "308204a830820390a003020102020900b3998086d056cffa300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353232343035305a170d3335303930313232343035305a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d003082010802820101009c780592ac0d5d381cdeaa65ecc8a6006e36480c6d7207b12011be50863aabe2b55d009adf7146d6f2202280c7cd4d7bdb26243b8a806c26b34b137523a49268224904dc01493e7c0acf1a05c874f69b037b60309d9074d24280e16bad2a8734361951eaf72a482d09b204b1875e12ac98c1aa773d6800b9eafde56d58bed8e8da16f9a360099c37a834a6dfedb7b6b44a049e07a269fccf2c5496f2cf36d64df90a3b8d8f34a3baab4cf53371ab27719b3ba58754ad0c53fc14e1db45d51e234fbbe93c9ba4edf9ce54261350ec535607bf69a2ff4aa07db5f7ea200d09a6c1b49e21402f89ed1190893aab5a9180f152e82f85a45753cf5fc19071c5eec827020103a381fc3081f9301d0603551d0e041604144fe4a0b3dd9cba29f71d7287c4e7c38f2086c2993081c90603551d230481c13081be80144fe4a0b3dd9cba29f71d7287c4e7c38f2086c299a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900b3998086d056cffa300c0603551d13040530030101ff300d06092a864886f70d01010405000382010100572551b8d93a1f73de0f6d469f86dad6701400293c88a0cd7cd778b73dafcc197fab76e6212e56c1c761cfc42fd733de52c50ae08814cefc0a3b5a1a4346054d829f1d82b42b2048bf88b5d14929ef85f60edd12d72d55657e22e3e85d04c831d613d19938bb8982247fa321256ba12d1d6a8f92ea1db1c373317ba0c037f0d1aff645aef224979fba6e7a14bc025c71b98138cef3ddfc059617cf24845cf7b40d6382f7275ed738495ab6e5931b9421765c491b72fb68e080dbdb58c2029d347c8b328ce43ef6a8b15533edfbe989bd6a48dd4b202eda94c6ab8dd5b8399203daae2ed446232e4fe9bd961394c6300e5138e3cfd285e6e4e483538cb8b1b357",
                "308204d4308203bca003020102020900d20995a79c0daad6300d06092a864886f70d01010505003081a2310b3009060355040613024b52311430120603550408130b536f757468204b6f726561311330110603550407130a5375776f6e2043697479311c301a060355040a131353616d73756e6720436f72706f726174696f6e310c300a060355040b1303444d43311530130603550403130c53616d73756e6720436572743125302306092a864886f70d0109011616616e64726f69642e6f734073616d73756e672e636f6d301e170d3131303632323132323531325a170d3338313130373132323531325a3081a2310b3009060355040613024b52311430120603550408130b536f757468204b6f726561311330110603550407130a5375776f6e2043697479311c301a060355040a131353616d73756e6720436f72706f726174696f6e310c300a060355040b1303444d43311530130603550403130c53616d73756e6720436572743125302306092a864886f70d0109011616616e64726f69642e6f734073616d73756e672e636f6d30820120300d06092a864886f70d01010105000382010d00308201080282010100c986384a3e1f2fb206670e78ef232215c0d26f45a22728db99a44da11c35ac33a71fe071c4a2d6825a9b4c88b333ed96f3c5e6c666d60f3ee94c490885abcf8dc660f707aabc77ead3e2d0d8aee8108c15cd260f2e85042c28d2f292daa3c6da0c7bf2391db7841aade8fdf0c9d0defcf77124e6d2de0a9e0d2da746c3670e4ffcdc85b701bb4744861b96ff7311da3603c5a10336e55ffa34b4353eedc85f51015e1518c67e309e39f87639ff178107f109cd18411a6077f26964b6e63f8a70b9619db04306a323c1a1d23af867e19f14f570ffe573d0e3a0c2b30632aaec3173380994be1e341e3a90bd2e4b615481f46db39ea83816448ec35feb1735c1f3020103a382010b30820107301d0603551d0e04160414932c3af70b627a0c7610b5a0e7427d6cfaea3f1e3081d70603551d230481cf3081cc8014932c3af70b627a0c7610b5a0e7427d6cfaea3f1ea181a8a481a53081a2310b3009060355040613024b52311430120603550408130b536f757468204b6f726561311330110603550407130a5375776f6e2043697479311c301a060355040a131353616d73756e6720436f72706f726174696f6e310c300a060355040b1303444d43311530130603550403130c53616d73756e6720436572743125302306092a864886f70d0109011616616e64726f69642e6f734073616d73756e672e636f6d820900d20995a79c0daad6300c0603551d13040530030101ff300d06092a864886f70d01010505000382010100329601fe40e036a4a86cc5d49dd8c1b5415998e72637538b0d430369ac51530f63aace8c019a1a66616a2f1bb2c5fabd6f313261f380e3471623f053d9e3c53f5fd6d1965d7b000e4dc244c1b27e2fe9a323ff077f52c4675e86247aa801187137e30c9bbf01c567a4299db4bf0b25b7d7107a7b81ee102f72ff47950164e26752e114c42f8b9d2a42e7308897ec640ea1924ed13abbe9d120912b62f4926493a86db94c0b46f44c6161d58c2f648164890c512dfb28d42c855bf470dbee2dab6960cad04e81f71525ded46cdd0f359f99c460db9f007d96ce83b4b218ac2d82c48f12608d469733f05a3375594669ccbf8a495544d6c5701e9369c08c810158"
            )
        )
    }

    init {
        // Registered in init, so the matcher is ready as soon as the object exists. Only the bare
        // table path matches; with no "#" pattern, a URI with a row id appended such as
        // vcid_number/5 does not match.
        uriMatcher.addURI("com.samsung.android.app.telephonyui.vcid", "vcid_number", 1)
    }

    // Only known packages signed with one of the allowed certificates may use this provider.
    private fun checkCallingPackage() {
        // A null callingPackage becomes an empty string, so it fails the emptiness check below and
        // the message shows an empty name.
        val packageName = callingPackage ?: ""
        LogUtils.logInfo(TAG, "calling package : $packageName")
        // For example com.android.phone passes this step, while any unlisted package throws
        // ProviderException before its certificate is ever looked up.
        if (packageName.isEmpty() || !allowedPackages.containsKey(packageName)) {
            throw ProviderException("The calling package ($packageName) was not allowed.")
        }
        // A listed package name is not enough by itself: an app with that name but a different
        // certificate string fails the check below with SignatureException.
        val callingPackageSignature = PackageUtil.getSigningCertificate(packageName)
        if (!allowedSignatures.contains(callingPackageSignature)) {
            throw SignatureException("The calling package ($packageName) was not allowed signature")
        }
    }

    /**
     * Inserts every value as its own row in one batch and returns how many rows were actually
     * added.
     */
    override fun bulkInsert(uri: Uri, contentValues: Array<ContentValues>): Int {
        checkCallingPackage()
        var rowsImpacted = 0
        val match = uriMatcher.match(uri)
        if (match == 1) {
            val sQLiteDatabase = getWritableDB("vcid.database")
            // With one transaction around the loop, the batch commits as a whole. If any insert
            // throws, endTransaction in finally runs without setTransactionSuccessful, so the
            // inserts made earlier in the batch are rolled back.
            sQLiteDatabase.beginTransaction()
            try {
                for (contentValue in contentValues) {
                    val newRowId = sQLiteDatabase.insertWithOnConflict(
                        "vcid_number",
                        null,
                        contentValue,
                        SQLiteDatabase.CONFLICT_IGNORE
                    )
                    // With CONFLICT_IGNORE a conflicting row is dropped and -1 returned instead of
                    // an exception. For example, 5 values with 2 conflicts give rowsImpacted 3.
                    if (newRowId != -1L) {
                        rowsImpacted++
                    }
                }
                sQLiteDatabase.setTransactionSuccessful()
            } finally {
                sQLiteDatabase.endTransaction()
            }
            // Observers of the table URI are notified once per batch, and not at all when every
            // row was ignored or the array was empty.
            if (rowsImpacted > 0) {
                notifyUriChanged(ProviderConstants.VCID_CONTENT_URI)
            }
        } else {
            // The ContentProvider default calls insert for each value. Here insert throws for the
            // same unknown URI, so the result is an IllegalArgumentException unless the array is
            // empty, which returns 0.
            rowsImpacted = super.bulkInsert(uri, contentValues)
        }
        return rowsImpacted
    }

    /**
     * Every data method passes vcid.database here and works on the writable handle SQLiteManager
     * returns for it.
     */
    private fun getWritableDB(dbName: String): SQLiteDatabase {
        return mSQLiteManager.getWritableDatabase(dbName)
    }

    private fun notifyUriChanged(uri: Uri) {
        // When context is null, ifPresent skips the call, so a write that already succeeded does
        // not fail just because no context is attached.
        Optional.ofNullable(context).ifPresent(NotifyUriLambda(uri))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        checkCallingPackage()
        val deletedRow: Int =
            if (uriMatcher.match(uri) == 1) {
                getWritableDB("vcid.database").run {
                    // SQLiteDatabase.delete treats a null selection as having no WHERE clause, so
                    // it removes every row in the table.
                    delete("vcid_number", selection, selectionArgs)
                }
            } else {
                throw IllegalArgumentException("Unknown URI $uri")
            }
        // Observers of the caller's uri are notified even when no row matched and deletedRow is 0.
        notifyUriChanged(uri)
        return deletedRow
    }

    /**
     * No MIME type is reported for any URI, whether it matches or not.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        checkCallingPackage()
        // Values are checked before the URI. A null ContentValues sent to an unknown URI therefore
        // fails with the null-values message, not the unknown-URI one.
        if (contentValues != null) {
            if (uriMatcher.match(uri) == 1) {
                val newRowId: Long = getWritableDB("vcid.database").run {
                    insertWithOnConflict(
                        "vcid_number",
                        null,
                        contentValues,
                        SQLiteDatabase.CONFLICT_IGNORE
                    )
                }
                // An ignored conflicting insert returns -1. No row was added, so nothing is notified.
                if (newRowId == -1L) {
                    return null
                }
                // The result is built on ProviderConstants.VCID_CONTENT_URI, not on the caller's
                // uri. For example, row id 7 gives that URI with /7 appended, and only that row
                // URI is notified.
                val newUri = ContentUris.withAppendedId(ProviderConstants.VCID_CONTENT_URI, newRowId)
                notifyUriChanged(newUri)
                return newUri
            }
            throw IllegalArgumentException("Unknown URI $uri")
        }
        throw IllegalArgumentException("ContentValues is null!".toString())
    }

    override fun onCreate(): Boolean {
        // Builds the manager that every later data call, onLowMemory and shutdown rely on.
        mSQLiteManager = SQLiteManager.create(context)
        return false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Releases the databases the manager holds. Later data calls still go through
        // mSQLiteManager.getWritableDatabase.
        mSQLiteManager.closeAll()
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        checkCallingPackage()
        val match = uriMatcher.match(uri)
        // Logs 1 for the vcid_number path and -1 for anything else, just before such a URI throws.
        LogUtils.logInfo(TAG, "query uriType : $match")
        val query: Cursor
        query = if (match == 1) {
            getWritableDB("vcid.database").run {
                // groupBy and having are null, so rows come back ungrouped, filtered by selection
                // and selectionArgs, and ordered by sortOrder.
                query("vcid_number", projection, selection, selectionArgs, null, null, sortOrder)
            }
        } else {
            throw IllegalArgumentException("Unknown URI $uri")
        }
        val context = context
        // Without a context the cursor cannot be registered for change notifications. It is closed
        // and null is returned so no open cursor is left behind.
        if (context == null) {
            query.close()
            return null
        }
        // Registers the cursor on the queried uri, so notifyChange calls for that uri, such as
        // those made by update and delete with the same uri, reach the cursor's observers.
        query.setNotificationUri(this.context?.getContentResolver(), uri)
        return query
    }

    override fun shutdown() {
        super.shutdown()
        // Closes the manager's databases when the provider shuts down, the same as onLowMemory
        // does.
        mSQLiteManager.closeAll()
    }

    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        checkCallingPackage()
        val updatedRow = if (uriMatcher.match(uri) == 1) {
            getWritableDB("vcid.database").run {
                // As with delete, a null selection applies the new values to every row in the
                // table.
                update("vcid_number", contentValues, selection, selectionArgs)
            }
        } else {
            throw IllegalArgumentException("Unknown URI $uri")
        }
        // The caller's uri is notified whatever the count, including when updatedRow is 0.
        notifyUriChanged(uri)
        return updatedRow
    }
}
