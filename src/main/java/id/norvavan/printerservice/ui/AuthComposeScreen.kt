/*
 * Draws the POS app's entry screens: a connection-error card, a printer-only notice, and the
 * sign-in screen, which switches between a side-by-side and a stacked layout based on the
 * available width. Data reaches these composables only through PosUiStateHolder: bootstrap data,
 * server URL, auth mode, the selected PIN user and the PIN buffer. Button and key clicks go back
 * out through PosUiActions, so the screens never change that shared state directly. The only local
 * state is the email, password and pairing-code text held in AuthFormCard, which reaches the
 * actions only when the login button is pressed.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.BoxWithConstraints

/**
 * Full-screen error card showing the failure message and the server URL. It keeps no state of its
 * own, so what appears after a retry depends entirely on the state the caller passes in next.
 */
@Composable
fun ConnectionErrorScreen(message: String, serverUrl: String, actions: PosUiActions) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PosColors.deepEspresso)
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The width fraction applies to the space left after the outer 24dp padding; on a
        // 400dp-wide screen that is 352dp, so the card is about 324dp wide.
        Surface(
            modifier = Modifier.fillMaxWidth(0.92f),
            shape = RoundedCornerShape(20.dp),
            color = PosColors.espressoCard,
            border = BorderStroke(1.dp, PosColors.caramel.copy(alpha = 0.35f)),
        ) {
            Column(
                modifier = Modifier.padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "TIM COFFEE POS",
                    color = PosColors.goldCream,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = message,
                    color = Color(0xFFFCA5A5),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Server: $serverUrl",
                    color = PosColors.goldCream.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.height(22.dp))
                // Retry and the printer-mode button both just forward to PosUiActions; this screen
                // decides nothing about what happens next.
                Button(
                    onClick = actions::onRetryBootstrap,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PosColors.caramelBright,
                        contentColor = PosColors.deepEspresso,
                    ),
                ) { Text("Coba Lagi") }
                Spacer(Modifier.height(10.dp))
                // This uses the same toggle that PrinterOnlyNoticeScreen calls, so one action both
                // enters printer-only mode from here and leaves it from the notice screen.
                OutlinedButton(
                    onClick = actions::onTogglePrinterOnly,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = PosColors.goldCream,
                    ),
                    border = BorderStroke(1.dp, PosColors.goldCream.copy(alpha = 0.3f)),
                ) { Text("Mode Printer") }
            }
        }
    }
}

/**
 * Notice screen for printer-only mode. Its single action calls onTogglePrinterOnly.
 */
@Composable
fun PrinterOnlyNoticeScreen(actions: PosUiActions) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PosColors.deepEspresso)
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "TIM COFFEE POS Printer",
                color = PosColors.goldCream,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = actions::onTogglePrinterOnly,
                modifier = Modifier.height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PosColors.caramelBright,
                    contentColor = PosColors.deepEspresso,
                ),
            ) { Text("Keluar ke Pengaturan") }
        }
    }
}

/**
 * Sign-in screen. It measures its own width and picks a layout, but both layouts show the same two
 * pieces: the brand panel and the form card.
 */
@Composable
fun AuthComposeScreen(state: PosUiStateHolder, actions: PosUiActions) {
    // True only when bootstrapData is present and its pinUsers list is non-null and non-empty. It
    // is computed once here, so both layouts and the form card agree on whether the PIN flow
    // exists.
    val hasPinUsers = !state.bootstrapData?.pinUsers.isNullOrEmpty()

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(PosColors.deepEspresso),
    ) {
        // Example: at 800dp wide the Row splits 0.42/0.58, giving the brand panel about 336dp and
        // the form about 464dp before padding. At 400dp the screen falls back to the stacked
        // Column.
        val isWide = maxWidth >= 700.dp
        if (isWide) {
            Row(modifier = Modifier.fillMaxSize()) {
                BrandAuthPanel(
                    state = state,
                    actions = actions,
                    modifier = Modifier
                        .weight(0.42f)
                        .fillMaxHeight()
                        .background(PosColors.espressoDark)
                        .padding(28.dp),
                )
                // In the wide layout only the form pane scrolls, while the brand panel stays fixed
                // at full height beside it.
                Box(
                    modifier = Modifier
                        .weight(0.58f)
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                        .padding(28.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    AuthFormCard(state = state, hasPinUsers = hasPinUsers, actions = actions)
                }
            }
        } else {
            // In the narrow layout the whole column scrolls, so the brand panel scrolls off the
            // top as the user moves down to the form.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
            ) {
                // compact = true shrinks the spacing and title size so the panel takes less
                // vertical room above the form.
                BrandAuthPanel(
                    state = state,
                    actions = actions,
                    compact = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(PosColors.espressoDark)
                        .padding(horizontal = 20.dp, vertical = 18.dp),
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    AuthFormCard(state = state, hasPinUsers = hasPinUsers, actions = actions)
                }
            }
        }
    }
}

/**
 * Branding and device panel. It shows whether the device is paired and to which server it talks,
 * and it offers shortcuts to printer settings and pairing.
 */
@Composable
private fun BrandAuthPanel(
    state: PosUiStateHolder,
    actions: PosUiActions,
    compact: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Null when bootstrap data is missing or carries no device. That null case selects the
    // unpaired message below instead of the device name.
    val info = state.bootstrapData?.device
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // A corner radius far larger than the content makes the badge a fully rounded pill,
        // because Compose clamps each corner to half of the shorter side.
        Surface(
            color = PosColors.caramel.copy(alpha = 0.22f),
            shape = RoundedCornerShape(999.dp),
            border = BorderStroke(1.dp, PosColors.caramelBright.copy(alpha = 0.4f)),
        ) {
            Text(
                text = "☕",
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                style = MaterialTheme.typography.titleLarge,
            )
        }
        // The compact variant uses 10dp instead of 14dp here, 24sp instead of 30sp for the title,
        // and 12dp instead of 20dp before the device card.
        Spacer(Modifier.height(if (compact) 10.dp else 14.dp))
        Text(
            text = "TIM COFFEE POS",
            color = PosColors.goldCream,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = if (compact) 24.sp else 30.sp,
            ),
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "Racik rasa. Kelola usaha.",
            color = PosColors.goldCream.copy(alpha = 0.78f),
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(if (compact) 12.dp else 20.dp))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = PosColors.espressoCard,
            border = BorderStroke(1.dp, PosColors.goldCream.copy(alpha = 0.12f)),
        ) {
            Column(modifier = Modifier.padding(14.dp)) {
                // A device with a name but no outletName is shown with "-" in the parentheses
                // rather than the word null.
                Text(
                    text = if (info != null) {
                        "Perangkat: ${info.name} (${info.outletName ?: "-"})"
                    } else {
                        "Perangkat belum di-pairing. Login email untuk pairing otomatis atau pakai Kode Admin."
                    },
                    color = PosColors.goldCream.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Server: ${state.serverUrl}",
                    color = PosColors.caramelBright,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        // Both buttons use weight 1f, so each gets half the row width minus 4dp of the 8dp gap
        // between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = actions::onOpenPrinterSettings,
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = PosColors.goldCream,
                ),
                border = BorderStroke(1.dp, PosColors.goldCream.copy(alpha = 0.25f)),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            ) { Text("Printer") }
            OutlinedButton(
                onClick = actions::onOpenDevicePairing,
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = PosColors.caramelBright,
                ),
                border = BorderStroke(1.dp, PosColors.caramelBright.copy(alpha = 0.45f)),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            ) { Text("Pairing") }
        }
    }
}

/**
 * Sign-in form card. Which half it shows depends on hasPinUsers and state.authUseEmailMode; the
 * PIN half works entirely through state-holder values and actions.
 */
@Composable
private fun AuthFormCard(
    state: PosUiStateHolder,
    hasPinUsers: Boolean,
    actions: PosUiActions,
) {
    // These fields use plain remember, so their text is lost whenever this composable leaves the
    // composition. AuthFormCard is called from two different layout branches, so crossing the
    // 700dp width threshold creates a fresh card and empties all three fields.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var pairingCode by remember { mutableStateOf("") }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = PosColors.espressoCard,
        border = BorderStroke(1.dp, PosColors.goldCream.copy(alpha = 0.14f)),
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            // The mode tabs appear only when PIN users exist. Without them there is nothing to
            // switch to, and the email form is shown no matter what authUseEmailMode says.
            if (hasPinUsers) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(PosColors.espressoDark)
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    AuthModeTab(
                        label = "PIN Kasir",
                        selected = !state.authUseEmailMode,
                        modifier = Modifier.weight(1f),
                        onClick = { actions.onToggleAuthMode(false) },
                    )
                    AuthModeTab(
                        label = "Email & Password",
                        selected = state.authUseEmailMode,
                        modifier = Modifier.weight(1f),
                        onClick = { actions.onToggleAuthMode(true) },
                    )
                }
                Spacer(Modifier.height(16.dp))
            }

            // Cases: PIN users present and email mode off shows the PIN pad; PIN users present and
            // email mode on shows the email form; no PIN users always shows the email form, even
            // if authUseEmailMode is false.
            if (!state.authUseEmailMode && hasPinUsers) {
                // hasPinUsers already guarantees a non-empty list in this composition; orEmpty
                // only keeps the type non-null for items().
                val pinUsers = state.bootstrapData?.pinUsers.orEmpty()
                Text(
                    text = "PILIH KASIR",
                    color = PosColors.goldCream.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(Modifier.height(8.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // user.id is the item key, so each cashier keeps its slot when the list
                    // changes. LazyRow requires these keys to be unique, and duplicate ids in
                    // pinUsers would fail at layout time.
                    items(pinUsers, key = { it.id }) { user ->
                        val selected = state.selectedPinUserId == user.id
                        Surface(
                            modifier = Modifier.clickable {
                                // Selection comes first, then the PIN buffer is cleared, so digits
                                // typed for one cashier are never submitted for another. Tapping
                                // the already-selected cashier also clears the buffer.
                                actions.onSelectPinUser(user.id)
                                actions.onPinClear()
                            },
                            shape = RoundedCornerShape(10.dp),
                            color = if (selected) PosColors.caramelBright else PosColors.espressoDark,
                            border = BorderStroke(
                                1.dp,
                                if (selected) PosColors.caramelBright else PosColors.goldCream.copy(alpha = 0.2f),
                            ),
                        ) {
                            Text(
                                text = user.name,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                                color = if (selected) PosColors.deepEspresso else PosColors.goldCream,
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(18.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The six dots only reflect the buffer length. For example, a length of 4
                    // fills dots 0 to 3. A buffer longer than six shows all six filled and nothing
                    // more, because any limit on length comes from onPinDigit, not from here.
                    repeat(6) { index ->
                        val filled = index < state.pinBuffer.length
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .background(
                                    if (filled) PosColors.caramelBright else PosColors.espressoDark,
                                ),
                        )
                    }
                }
                Spacer(Modifier.height(18.dp))
                // The key labels double as commands: "Clear" and "⌫" are matched by exact string
                // in the click handler below, so renaming a label here also changes what that key
                // does.
                val keys = listOf(
                    listOf("1", "2", "3"),
                    listOf("4", "5", "6"),
                    listOf("7", "8", "9"),
                    listOf("Clear", "0", "⌫"),
                )
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    keys.forEach { row ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            row.forEach { key ->
                                val isAction = key == "Clear" || key == "⌫"
                                Surface(
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(52.dp)
                                        .clickable {
                                            // Every other label is a single digit and is passed on
                                            // as a string. Appending it and checking any length
                                            // limit are left to onPinDigit.
                                            when (key) {
                                                "Clear" -> actions.onPinClear()
                                                "⌫" -> actions.onPinBackspace()
                                                else -> actions.onPinDigit(key)
                                            }
                                        },
                                    shape = RoundedCornerShape(12.dp),
                                    color = if (isAction) PosColors.espressoDark else Color(0xFF472C20),
                                    border = BorderStroke(1.dp, PosColors.goldCream.copy(alpha = 0.14f)),
                                ) {
                                    Box(contentAlignment = Alignment.Center) {
                                        Text(
                                            text = key,
                                            color = if (isAction) PosColors.caramelBright else PosColors.goldCream,
                                            style = MaterialTheme.typography.titleMedium,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Text(
                    text = "Masuk dengan Email & Password",
                    color = PosColors.goldCream,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(14.dp))
                // One colour set is shared by all three fields, so the email, password and
                // pairing-code inputs look identical except for the password masking.
                val fieldColors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = PosColors.goldCream,
                    unfocusedTextColor = PosColors.goldCream,
                    focusedContainerColor = PosColors.espressoDark,
                    unfocusedContainerColor = PosColors.espressoDark,
                    focusedBorderColor = PosColors.caramelBright,
                    unfocusedBorderColor = PosColors.goldCream.copy(alpha = 0.25f),
                    focusedLabelColor = PosColors.caramelBright,
                    unfocusedLabelColor = PosColors.goldCream.copy(alpha = 0.65f),
                )
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Email") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = fieldColors,
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Password") },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = fieldColors,
                )
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = pairingCode,
                    onValueChange = { pairingCode = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Kode pairing outlet") },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = fieldColors,
                )
                Spacer(Modifier.height(18.dp))
                // Email and pairing code are trimmed before submission, while the password is
                // passed exactly as typed, so leading or trailing spaces stay part of it. Empty
                // fields are not blocked here; blank strings reach onSubmitEmailLogin as they are.
                Button(
                    onClick = {
                        actions.onSubmitEmailLogin(email.trim(), password, pairingCode.trim())
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PosColors.caramelBright,
                        contentColor = PosColors.deepEspresso,
                    ),
                ) { Text("Masuk") }
            }
        }
    }
}

/**
 * One half of the mode switch. When selected it is filled caramel with dark text; when unselected
 * it is transparent, so the dark background of the surrounding row shows through behind dimmed
 * text.
 */
@Composable
private fun AuthModeTab(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first so the weight(1f) given by the Row applies before the
    // fixed 40dp height and the click handler.
    Surface(
        modifier = modifier
            .height(40.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(9.dp),
        color = if (selected) PosColors.caramelBright else Color.Transparent,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = label,
                color = if (selected) PosColors.deepEspresso else PosColors.goldCream.copy(alpha = 0.75f),
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
