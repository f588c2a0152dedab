/*
 * Shows the Compose tree Akar under TingTema with one TingVM, and passes each non-null slugDari
 * result from an incoming intent to bukaKartu.
 */
package xyz.solsanor.ting

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import xyz.solsanor.ting.ui.TingTema

class MainActivity : ComponentActivity() {
    private val vm: TingVM by viewModels {
        // Pulls the Application from the creation extras to build TingVM.
        viewModelFactory { initializer { TingVM(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bilah status dan navigasi transparan dengan ikon terang.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(0),
            navigationBarStyle = SystemBarStyle.dark(0),
        )
        super.onCreate(savedInstanceState)
        // Skipped when restoring saved state, so recreation does not pass the launch intent again.
        if (savedInstanceState == null) slugDari(intent)?.let(vm::bukaKartu)
        setContent {
            TingTema {
                Akar(vm)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents reaching the running activity are always forwarded, with no saved-state check.
        slugDari(intent)?.let(vm::bukaKartu)
    }
}
