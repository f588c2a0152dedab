// Stand-in for the device's credential service (not rebuilt): a Robolectric shadow of the
// framework's CredentialManager, which androidx.credentials calls on SDK 34+. A Google ID option is
// answered with a Google ID token credential for the account that the run names in the system
// property "ting.akun" (an email; "ting.akun.nama" gives the display name), or with
// NoCredentialException when none is named. Registered for every run in robolectric.properties.
package xyz.solsanor.ting.stub

import android.content.Context
import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {

    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val email = System.getProperty("ting.akun").orEmpty()
        val google = request.credentialOptions.any { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        if (email.isEmpty() || !google) {
            executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "Tidak ada akun")) }
            return
        }
        val nama = System.getProperty("ting.akun.nama") ?: email.substringBefore('@')
        val cred = GoogleIdTokenCredential.Builder()
            .setId(email).setDisplayName(nama).setIdToken(token(email, nama)).build()
        executor.execute { callback.onResult(GetCredentialResponse(Credential(cred.type, cred.data))) }
    }

    @Implementation
    protected fun clearCredentialState(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<Void, ClearCredentialStateException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    /** Token ID berbentuk JWT tanpa tanda tangan: header.payload. */
    private fun token(email: String, nama: String): String {
        fun b64(o: JSONObject) = Base64.encodeToString(
            o.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val payload = JSONObject().put("sub", email.lowercase().hashCode().toUInt().toString())
            .put("email", email).put("name", nama)
        return b64(JSONObject().put("alg", "none")) + "." + b64(payload) + "."
    }
}
