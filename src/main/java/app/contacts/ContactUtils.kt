/*
 * Looks up a phone number in the device contacts and turns the result into a round avatar bitmap.
 * `getContactInfo` returns the display name, raw photo bytes and contact id for a number.
 * `getContactPhoto` takes those values and either crops the decoded photo to a circle or builds a
 * preset image with the name's first letter drawn on it. `hasMultiplePhones` uses the contact id
 * from the lookup to tell whether that contact has two or more phone rows. All calls get resources
 * and the content resolver from `AppContext`, so that context must be available before any call.
 */
package app.contacts

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.provider.ContactsContract
import androidx.core.content.res.ResourcesCompat
import app.context.AppContext
import app.log.LogUtils
import app.res.ColorRes
import app.res.DrawableRes
import app.res.ResourceIds
import com.samsung.android.contacts.presetimage.PresetImageUtil

object ContactUtils {

    /**
     * Columns read by `getContactInfo`; it looks each one up by name, so the order here does not
     * matter.
     */
    private val CONTACT_PROJECTION = arrayOf(
        ContactsContract.PhoneLookup.DISPLAY_NAME,
        ContactsContract.PhoneLookup.PHOTO_ID,
        ContactsContract.PhoneLookup.CONTACT_ID,
    )

    fun getContactPhoto(id: Long, contactName: String, photoData: ByteArray?): Bitmap? {
        // Missing bytes go straight to the generated preset avatar.
        photoData ?: return getDefaultPhoto(id, contactName)

        // `decodeByteArray` returns null for bytes it cannot decode, which also falls through to
        // the preset avatar below.
        BitmapFactory.decodeByteArray(photoData, 0, photoData.size)?.let {
            return toCircleBitmap(it)
        }
        return getDefaultPhoto(id, contactName)
    }

    private fun getDefaultPhoto(id: Long, name: String): Bitmap? {
        // Index 0 is the circle preset chosen from id and name, and index 1 is the generic default
        // photo.
        val drawable = arrayOf<Drawable?>(
            ResourcesCompat.getDrawable(
                AppContext.get().resources,
                PresetImageUtil.getCirclePresetImage(id, name),
                null,
            ),
            ResourcesCompat.getDrawable(
                AppContext.get().resources,
                DrawableRes.DEFAULT_PHOTO,
                null,
            ),
        ).let {
            // With an empty name both images are layered, with the default photo drawn over the
            // preset; otherwise only the preset is used, and a null preset makes the method return
            // null.
            if (name.isEmpty()) {
                return@let LayerDrawable(it)
            } else {
                return@let it[0]
            }
        } ?: return null

        drawableToBitmap(drawable).let {
            val canvas = Canvas(it)
            val p = Paint()
            val r = Rect()

            r.set(0, 0, it.width, it.height)
            // The letter is drawn only when the first character is a letter, so a name like "7am"
            // gets the preset image with nothing on it.
            if (name.isNotEmpty() && name[0].isLetter()) {
                val firstLetter =
                    name[0].uppercaseChar().also { char ->
                        p.textSize = AppContext.get().resources.getDimensionPixelSize(ResourceIds.LETTER_TEXT_SIZE).toFloat()
                        p.getTextBounds(char.toString(), 0, 1, r)
                        p.color = AppContext.get().getColor(ColorRes.TEXT_COLOR)
                        p.textAlign = Paint.Align.CENTER
                        p.isAntiAlias = true
                    }
                // The baseline is set to center the glyph vertically: with ascent -30 and descent
                // 8 it sits (−30+8)/2 = −11 subtracted, i.e. 11 px below the canvas middle.
                canvas.drawText(
                    charArrayOf(firstLetter),
                    0,
                    1,
                    canvas.width / 2f,
                    canvas.height / 2f - (p.ascent() + p.descent()) / 2f,
                    p,
                )
            }
            return it
        }
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size; `createBitmap` throws for a width or
        // height of 0 or less.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun toCircleBitmap(photoImage: Bitmap): Bitmap {
        val photoSize = photoImage.width

        // The output is a square whose side is the photo width, so only the top-left width×width
        // region of the source is used.
        val bitmap = Bitmap.createBitmap(photoSize, photoSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val src = Rect(0, 0, photoSize, photoSize)
        val dst = RectF(src)

        paint.isAntiAlias = true
        // Clears the canvas to fully transparent so the area outside the oval stays see-through.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawOval(dst, paint)
        // With SRC_IN the photo is drawn only where the opaque oval was painted, which clips it to
        // a circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(photoImage, src, src, paint)
        return bitmap
    }

    /**
     * Locks on the `ContactUtils` object, so concurrent lookups run one at a time.
     */
    @Synchronized
    fun getContactInfo(number: String): Triple<String, ByteArray?, Long> {
        val contentResolver = AppContext.get().contentResolver

        var contactName = ""
        var photoByte: ByteArray? = null
        var contactId: Long = 0

        // The number is URI-encoded so characters such as '+' or '#' survive as a single path
        // segment of the filter URI.
        val contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))

        try {
            contentResolver
                .query(contactUri, CONTACT_PROJECTION, null, null, null)
                ?.use {
                    // Only the first matching contact is used; when nothing matches, the defaults
                    // "", null and 0 are returned.
                    if (it.moveToFirst()) {
                        val nameIndex = it.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                        val idIndex = it.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID)
                        val idContactIndex = it.getColumnIndex(ContactsContract.PhoneLookup.CONTACT_ID)

                        contactName = it.getString(nameIndex)
                        contactId = it.getLong(idContactIndex)

                        val photoId = it.getLong(idIndex)
                        // A photo id of 0 or less means the contact has no photo row, so the bytes
                        // stay null.
                        if (photoId > 0) {
                            // The photo id is a data row id, so the blob is read from that row in
                            // the Data table.
                            val photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId)
                            contentResolver.query(
                                photoUri,
                                arrayOf(ContactsContract.CommonDataKinds.Photo.PHOTO),
                                null,
                                null,
                                null,
                            )?.use { photoCursor ->
                                if (photoCursor.moveToFirst()) {
                                    photoByte = photoCursor.getBlob(0)
                                }
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            // Any exception is only logged; values already assigned before the failure, such as
            // the name, are still returned.
            LogUtils.logError("CU.ContactUtils", "getContactInfo fail : $e")
        }
        return Triple(contactName, photoByte, contactId)
    }

    fun hasMultiplePhones(contactId: Long): Boolean {
        val phones = arrayListOf<String>()
        val contentResolver = AppContext.get().contentResolver

        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        // Selects every phone data row whose contact id equals the given id, passed as a bound
        // argument.
        contentResolver.query(
            uri,
            null,
            "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?",
            arrayOf(contactId.toString()),
            null,
        )?.use {
            val phoneNumberIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            while (it.moveToNext()) {
                val phoneNumber = it.getString(phoneNumberIndex)
                phones.add(phoneNumber)
            }
        }
        // Counts rows, not distinct numbers, so the same number stored twice also gives true; no
        // rows or a null cursor gives false.
        return phones.size >= 2
    }
}
