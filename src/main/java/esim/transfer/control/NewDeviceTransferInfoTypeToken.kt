/*
 * Gson type token for reading a nullable D2dNewDeviceTransferInfo from JSON.
 */
package esim.transfer.control

import com.google.gson.reflect.TypeToken
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dNewDeviceTransferInfo

class NewDeviceTransferInfoTypeToken : TypeToken<D2dNewDeviceTransferInfo?>()
