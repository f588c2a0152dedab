// Stand-in for Firebase Auth (a sign-in service, not rebuilt): signInWithCredential turns a Google
// ID token into the user that the token names (its payload's sub, name, email and picture); the
// token's other claims become the user's claims. Nothing is verified and no server is asked.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    @Volatile var currentUser: FirebaseUser? = null
        private set
    private val pendengar = ArrayList<AuthStateListener>()

    fun addAuthStateListener(l: AuthStateListener) {
        synchronized(pendengar) { pendengar += l }
        l.onAuthStateChanged(this)
    }

    fun signInWithCredential(kredensial: AuthCredential): Task<AuthResult> {
        val klaim = try {
            val bagian = kredensial.idToken.orEmpty().split('.')
            JSONObject(String(Base64.decode(bagian[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("ID token tidak sah", e))
        }
        // The uid is "google-" plus the token's sub, for example "google-123"; real Firebase Auth
        // assigns its own uid.
        val user = FirebaseUser(
            uid = "google-" + klaim.getString("sub"),
            displayName = klaim.optString("name").ifEmpty { null },
            photoUrl = klaim.optString("picture").ifEmpty { null }?.let(Uri::parse),
            email = klaim.optString("email").ifEmpty { null },
            claims = klaim.keys().asSequence().associateWith { klaim.get(it) },
        )
        ganti(user)
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() = ganti(null)

    private fun ganti(u: FirebaseUser?) {
        currentUser = u
        synchronized(pendengar) { pendengar.toList() }.forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val satu by lazy { FirebaseAuth() }
        @JvmStatic fun getInstance() = satu
    }
}

class AuthCredential internal constructor(val idToken: String?, val accessToken: String?)

class AuthResult internal constructor(val user: FirebaseUser)

object GoogleAuthProvider {
    @JvmStatic fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken, accessToken)
}

class GetTokenResult internal constructor(val claims: Map<String, Any>)

class FirebaseUser internal constructor(
    val uid: String,
    val displayName: String?,
    val photoUrl: Uri?,
    val email: String?,
    private val claims: Map<String, Any>,
) {
    /**
     * forceRefresh is ignored, and the claims are the Google token's; real Firebase returns its
     * own ID token's claims and refreshes that token on request.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(claims))
}
