/*
 * Gson type token for a nullable CertificateChainInfo, used for verified SAK replies.
 */
package esim.transfer.control

import com.google.gson.reflect.TypeToken

import k4.CertificateChainInfo

class SakInfoTypeToken : TypeToken<CertificateChainInfo?>()
