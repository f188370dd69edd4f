/*
 * Renders the whole POS interface from one state holder and one actions object, which are passed
 * down unchanged to every child screen and dialog. An outer Box first draws one base screen chosen
 * by screenMode. Then, in order, it adds the checkout, order-success and close-shift dialogs, a
 * top banner and a loading overlay. Box draws later children over earlier ones, so this order is
 * also the stacking order.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PosRootApp(state: PosUiStateHolder, actions: PosUiActions) {
    TimCoffeePosTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(PosColors.deepEspresso)
                .windowInsetsPadding(WindowInsets.safeDrawing),
            contentAlignment = Alignment.TopStart
        ) {
            // Only one base screen is composed at a time, and each mode decides which inputs it
            // needs from the state.
            when (state.screenMode) {
                PosScreenMode.LOADING_INIT -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            CircularProgressIndicator(color = PosColors.caramelBright)
                            Spacer(modifier = Modifier.height(12.dp))
                            Text("Menyiapkan TIM COFFEE POS...", color = PosColors.goldCream)
                        }
                    }
                }

                // The error screen receives the error message and the server URL as separate
                // values rather than the whole state holder.
                PosScreenMode.CONNECTION_ERROR -> {
                    ConnectionErrorScreen(state.connectionErrorMessage, state.serverUrl, actions)
                }

                PosScreenMode.PRINTER_ONLY -> {
                    PrinterOnlyNoticeScreen(actions)
                }

                PosScreenMode.AUTH -> {
                    AuthComposeScreen(state, actions)
                }

                PosScreenMode.MAIN_POS -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                    PosTopNavigationBar(state, actions)
                    // The weight of 1f gives the tab area all the height left below the navigation
                    // bar. The tabs are laid out inside that space rather than pushing past the
                    // screen edge.
                    Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        // activeTab is a plain index: 0 is the cashier tab and 6 is packaging. Any
                        // value outside 0..6 matches no branch, so the area stays empty.
                        when (state.activeTab) {
                            0 -> CashierComposeScreen(state, actions)
                            1 -> OpenBillsComposeTab(state, actions)
                            2 -> HistoryComposeTab(state, actions)
                            3 -> ShiftComposeTab(state, actions)
                            4 -> AttendanceComposeTab(state, actions)
                            5 -> ChecklistComposeTab(state, actions)
                            6 -> PackagingComposeTab(state, actions)
                        }
                    }
                    }
                }
            }

            if (state.showCheckoutModal) {
                CheckoutComposeDialog(state, actions)
            }
            // The success dialog has no separate visibility flag and is shown whenever
            // orderSuccessData is non-null.
            state.orderSuccessData?.let { data ->
                OrderSuccessComposeDialog(data, actions)
            }
            // The property is copied into a local value so that the null check and the call see
            // the same value, which lets Kotlin smart-cast it to non-null.
            val closeCtx = state.closeShiftContextData
            if (state.showCloseShiftModal && closeCtx != null) {
                CloseShiftComposeDialog(closeCtx, actions)
            }

            // The banner is declared after the base screen and the dialogs, so it is drawn above
            // them and pinned to the top centre. A crimson border marks an error, and a softened
            // caramel border marks any other message.
            if (state.bannerVisible) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = PosColors.espressoDark.copy(alpha = 0.96f),
                    shadowElevation = 10.dp,
                    border = BorderStroke(1.dp, if (state.bannerIsError) PosColors.crimson else PosColors.caramelBright.copy(alpha = 0.6f))
                ) {
                    PosBannerContent(state, actions)
                }
            }

            // The overlay is declared last, so it dims the full screen with a translucent layer
            // and centres the loading card above everything declared before it.
            if (state.loadingVisible) {
                Box(
                    modifier = Modifier.fillMaxSize().background(PosColors.espressoDark.copy(alpha = 0.65f)),
                    contentAlignment = Alignment.Center
                ) {
                    Surface(shape = RoundedCornerShape(16.dp), color = PosColors.steamedMilk, shadowElevation = 8.dp) {
                        LoadingOverlayContent(state)
                    }
                }
            }
        }
    }
}
