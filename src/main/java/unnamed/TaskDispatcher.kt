/*
 * Routes a one-argument function reference to one of many receiver operations, chosen by the
 * integer kind, so that a single class can serve as many bound method references. Each branch
 * casts the bound receiver and the argument to the types it expects, and a mismatch fails at the
 * cast. Kinds 3 and 4 return a formatted string and kind 20 returns an open HTTP response, while
 * most other branches return Unit. The branches update controller state and notify listeners, post
 * work to the main thread, play sounds, load string tables and run refresh runners. Others open an
 * xhttp download and swap thread or session slots held in atomic references.
 */
package unnamed

import android.content.Context
import android.media.MediaPlayer
import android.os.SystemClock
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Ref
import okhttp3.Protocol

// Looks up a localized string, falling back to the given default text.
private inline fun <reified T> localized(key: String, fallback: String): T {
	// A missing key yields a new entry that carries the fallback text, so the lookup never returns
	// null. Only String and CharSequence are accepted as T, and any other type throws.
	val entry = LocalizedStrings.entries[key] ?: LocalizedString(key, fallback, null)
	return when (T::class) {
		String::class -> entry.text as T
		CharSequence::class -> entry.text as T
		else -> throw IllegalArgumentException("Type ${T::class} not supported")
	}
}

/**
 * kind selects the branch in invoke. The other constructor arguments go unchanged to
 * FunctionReference, which holds the receiver that each branch casts.
 */
class TaskDispatcher(arity: Int, receiver: Any?, owner: Class<*>, name: String, descriptor: String, signature: Int, val kind: Int)
    : FunctionReference(arity, receiver, owner, name, descriptor, signature), Function1<Any?, Any?>
{
	/**
	 * Any kind that no earlier branch matches falls to the last branch, which treats the receiver
	 * as a TunnelWorker.
	 */
	override fun invoke(p1: Any?): Any? = when (kind) {
		0 -> {
			val param = p1 as ActivationStatus
			val self = receiver as ConnectionController
			// The phase ordinal picks the label: 0 gives ACTIVE or INACTIVE depending on isActive,
			// 1 gives ACTIVATING, 2 gives DEACTIVATING, and any other ordinal throws. For example,
			// phase 0 with isActive false stores "INACTIVE" and isActive false.
			self.state = self.state.copy(status = when (param.phase.ordinal) {
				0 -> if (param.isActive) {
					"ACTIVE"
				} else "INACTIVE"

				1 -> "ACTIVATING"
				2 -> "DEACTIVATING"
				else -> throw NoWhenBranchMatchedException()
			}, isActive = param.isActive)
			// The state is replaced by a copy before the listener runs, so onStateChanged always
			// receives the new value.
			self.onStateChanged(self.state)
			Unit
		}
		1 -> {
			val param = p1 as ActivationStatus
			val self = receiver as ConnectionController
			// Only the auxiliary fields change here, so the status and isActive written by kind 0
			// are kept.
			self.state = self.state.copy(auxiliaryDataDebugText = param.toDebugText(), isAuxiliaryActive = param.isActive)
			self.onStateChanged(self.state)
			Unit
		}
		2 -> with(receiver as MessagePresenter) {
			show(p1 as StatusMessage)
			Unit
		}
		3 -> {
			val entry = p1 as ListEntry
			val formatter = receiver as EntryFormatter
			"${entry.title()} - ${formatter.detail(entry)}"
		}
		4 -> {
			val entry = p1 as ListEntry
			val formatter = receiver as EntryFormatter
			"${entry.title()} - ${formatter.detail(entry)}"
		}
		5 -> with(receiver as SoundPlayer) {
			// The argument is used as a raw resource id. If MediaPlayer.create returns null,
			// nothing plays and no listeners are attached.
			MediaPlayer.create(context, (p1 as Number).toInt())?.apply {
				setOnCompletionListener(PlaybackCompletionListener())
				setOnErrorListener(PlaybackErrorListener(this@with))
				start()
			}
			Unit
		}
		6 -> with(receiver as TrapezeMethodHooker) {
			hook(p1 as Context)
			Unit
		}
		7 -> with(receiver as TrapezeMethodHooker) {
			hook(p1 as Context)
			Unit
		}
		8 -> with(receiver as StringsLoader) {
			load(p1 as String, localStrings, LocalStringsReader.INSTANCE, LocalStringsWriter.INSTANCE)
			Unit
		}
		9 -> with(receiver as StringsLoader) {
			load(p1 as String, remoteStrings, RemoteStringsReader.INSTANCE, RemoteStringsWriter.INSTANCE)
			Unit
		}
		10 -> with(receiver as StringsLoader) {
			load(p1 as String, bundledStrings, BundledStringsReader.INSTANCE, BundledStringsWriter.INSTANCE)
			Unit
		}
		11 -> {
			val text = p1 as String
			val self = receiver as TextEventSource
			// Empty text is dropped without emitting a TextSubmitted event.
			if (text.isNotEmpty()) {
				with(self) {
					emit(TextSubmitted(text))
				}
			}
			Unit
		}
		12 -> with(receiver as MainViewModel) {
			var count = (p1 as Number).toInt()
			val tracker = appStatus.contentUpdate
			// Any earlier timeout is cancelled and its reference cleared before the clock
			// restarts, so a previous update's timeout does not land in this one.
			TaskScheduler.cancel(tracker.timeoutTask)
			tracker.timeoutTask = null
			tracker.startedAt = SystemClock.elapsedRealtime()
			val remaining = tracker.remaining
			// Negative counts clamp to zero. A count of -2 stores 0 and reports that no check is
			// running, while 3 stores 3 and reports that one is.
			if (count < 0) {
				count = 0
			}
			remaining.value = count
			appStatus.setCheckingAppUpdate(count > 0)
			Unit
		}
		13 -> with(receiver as ConfigRefresher) {
			// The same BooleanRef goes to both RefreshCallbacks and ResultForwarder, so they share
			// one result flag for this run before the flag reaches the caller's Boolean callback.
			val outcome = Ref.BooleanRef()
			runner.execute(
				ConfigRefreshTask(0, this),
				RefreshCallbacks(0, outcome, this),
				BoundAction(1, this),
				ResultForwarder(p1 as (Boolean) -> Unit, outcome, 0),
			)
			Unit
		}
		14 -> with(receiver as RemoteBundleRepository) {
			val outcome = Ref.BooleanRef()
			// Works like kind 13, but the refresh step is a dispatcher bound to
			// refreshRemoteConfig and errors go to RemoteConfigErrorHandler.
			runner.execute(
				QueryDispatcher(0, this, RemoteBundleRepository::class.java, "refreshRemoteConfig", "refreshRemoteConfig()Z", 0, 3),
				RefreshCallbacks(2, outcome, this),
				RemoteConfigErrorHandler(this, 0),
				ResultForwarder(p1 as (Boolean) -> Unit, outcome, 1),
			)
			Unit
		}
		15 -> with(receiver as UpdateChecker) {
			// Only a successful refresh stores LAST_REFRESH_TIME in epoch milliseconds and runs
			// onRefreshSucceeded, while onUpdateFinished runs in either case.
			if (p1 as Boolean) {
				preferences.putLong("LAST_REFRESH_TIME", System.currentTimeMillis())
				onRefreshSucceeded()
			}
			onUpdateFinished()
			Unit
		}
		16 -> with(receiver as MainViewModel) {
			// The new connection state is applied on the main thread, not on the calling thread.
			MainThread.post(ConnectionStateUpdate(this, p1 as ConnectionState))
			Unit
		}
		17 -> with(receiver as MainViewModel) {
			val viewModel = this
			with(p1 as MainEvent) {
				when (this) {
					is ShowDialog -> {
						viewModel.dialogRequests.publish(dialog)
					}

					ToggleAirplaneMode -> {
						with(viewModel.connection()) {
							// The notice and the toggle happen only when toggling is enabled, and
							// the toggle itself is skipped while gate.isReachable() returns true.
							if (airplaneToggleEnabled()) {
								notifier.show(
									localized<String>(
										"LBL_FORCE_AIRPLANE_MODE_TOGGLE",
										"<b>Tentando ativar e desativar o modo aviao...</b>"
									)
								)
								if (!gate.isReachable()) toggleAirplaneMode()
							}
						}
					}
					is ScreenEventRequested -> {
						// The same event is published to both the screen and the overlay streams.
						with(viewModel.signals) {
							screenEvents.publish(screenEvent)
							overlayEvents.publish(screenEvent)
						}
					}
					is NetworkAvailabilityChanged -> {
						with(viewModel.connection()) {
							// isOnline is set first. A deferred action runs only once the network
							// becomes available, and its slot is cleared before perform is called.
							gate.isOnline = available
							val pending = gate.pendingAction
							if (pending != null && available) {
								gate.pendingAction = null
								gate.perform(pending)
							}
							// The network flag is copied into the state and listeners are notified
							// whether or not a pending action ran.
							state = state.copy(hasNetworkConnection = available)
							onStateChanged(state)
						}
					}
					ReloadRequested -> {
						viewModel.appStatus.reloadRequests.publish(null)
						Unit
					}
					DismissRequested -> {
						viewModel.appStatus.dismissRequests.publish(null)
						Unit
					}
					is SessionChanged -> {
						// Both actions are posted in this order, so the session update (28) is
						// queued ahead of the bound action (27).
						MainThread.post(AppStatusAction(28, viewModel.appStatus, session))
						val action = BoundAction(13, session)
						MainThread.post(AppStatusAction(27, viewModel.appStatus, action))
					}
					ShowInterstitial -> {
						viewModel.signals.send(UiAction.ShowAdsInterstitial)
					}
					AuthenticationFailed -> {
						viewModel.dialogs.alerts.publish(
							AlertMessage(
								localized<String>("LBL_AUTHENTICATION_FAILED", "Falha na autenticacao"),
								localized<String>(
									"LBL_AUTHENTICATION_FAILED_TEXT",
									"Nao foi possivel autenticar com servidor. Por favor, verifique seu nome de usuario e senha."
								)
							)
						)
					}
					ConnectionLimitReached -> {
						viewModel.dialogs.alerts.publish(
							AlertMessage(
								localized<String>("LBL_LIMITER_TITLE", "LIMITER"),
								localized<String>(
									"LBL_LIMITER_TEXT",
									"Desculpe, mas atualmente o numero maximo de conexoes permitidas foi atingido. Por favor, tente novamente mais tarde ou entre em contato com o suporte para obter mais informacoes. Obrigado"
								)
							)
						)
					}
					RefreshRequested -> viewModel.refresh()
					VersionRequested -> {

						with(viewModel.appStatus.appInfo.version()) {
							// The version code is passed in two argument positions.
							MainThread.post(VersionAction(code, code, name, viewModel.appStatus))
						}

					}
					is TextSubmitted -> MainThread.post(AppStatusAction(27, viewModel.appStatus, TextAction(text, 5)))
					else -> throw NoWhenBranchMatchedException()
				}
			}
			Unit
		}
		18 -> with(receiver as ReceiverRegistry) {
			// Removal holds the list's own lock, so it does not interleave with other code that
			// locks the same list.
			synchronized(broadcastReceivers) {
				broadcastReceivers.remove(p1 as ReceiverRegistration)
			}
			Unit
		}
		// VpnBridge's setVpnState reference shares kind 19: it stores the tunnel state.
		19 -> if (receiver is VpnBridge) VpnBridge.state.set(p1) else {
			// For any receiver other than VpnBridge, the argument must be a ConnectionSession and
			// becomes the registry's current session.
			val p1 = p1 as ConnectionSession
			(receiver as SessionRegistry).current.set(p1)
			Unit
		}

		20 -> {
			// A null argument sends no ack header and leaves the acknowledged counter unchanged.
			val p1 = p1 as Long?

			with(receiver as XhttpClient) {
				// Build request
				val requestBuilder = newRequest("download")
				// These headers ask for an unencoded event stream in frame format with protocol
				// version 2.
				requestBuilder.header("Accept", "text/event-stream")
				requestBuilder.header("Accept-Encoding", "identity")
				requestBuilder.header("x-http-download-format", "frame")
				requestBuilder.header("x-http-version", "2")

				p1?.let {
					requestBuilder.addHeader("x-http-download-ack", it.toString())
				}

				val response = execute(requestBuilder.build())

				// The failure message and the status code are read before the response is closed.
				// Codes 404 and 410 raise SessionNotFoundException, and every other failing code
				// raises IllegalStateException through error.
				if (!response.isSuccessful) {
					val preview = XhttpClient.failureMessage(response, "xhttp download failed")

					val code = response.code
					response.close()

					if (code == 404 || code == 410) {
						throw SessionNotFoundException("xhttp download session not found on server (HTTP $code)")
					}

					error(preview)
				}

				val protocol =
					response.protocol;

				// Any protocol other than HTTP/2 or h2 prior knowledge is closed and rejected, so
				// an HTTP/1.1 response throws.
				if (protocol != Protocol.HTTP_2 && protocol != Protocol.H2_PRIOR_KNOWLEDGE) {
					response.close();
					error("xhttp requires HTTP/2: $protocol")
				}

				val serverVersion =
					response.header("x-http-version")
				// The version is recorded only when the server echoes exactly "2", and is
				// otherwise cleared to null.
				negotiatedVersion.set(if (serverVersion == "2") serverVersion else null)

				p1?.let {
					// The ack value is folded into the running counter atomically through
					// AckAccumulator.
					acknowledged.accumulateAndGet(it, AckAccumulator(0))
				}

				// The response is returned still open, so the caller owns it and has to close it.
				response
			}
		}
		21 -> with(receiver as XhttpStream) {
			updateHealth(p1 as Throwable)
			Unit
		}
		22 -> with(receiver as XhttpStream) {
			updateHealth(p1 as Throwable)
			Unit
		}
		23 -> with(receiver as RuntimeManager) {
			val runtime = p1 as RuntimeController
			// A restart stop is chosen while the current state is active and a plain stop
			// otherwise. The reference is built and then invoked at once.
			val stop = if (state.current.get().active) {
				NoArgFunctionRef(0, runtime, RuntimeController::class.java, "stopRuntimeForRestart", "stopRuntimeForRestart()V", 0, 25)
			} else {
				NoArgFunctionRef(0, runtime, RuntimeController::class.java, "stopRuntime", "stopRuntime()V", 0, 26)
			}

			stop.invoke()
			Unit
		}

		24 -> with(receiver as TunnelWorker) {
			// The session is cleared only if the slot still holds this exact instance, compared by
			// identity, so a session set in the meantime is kept.
			session.updateAndGet { currentSession ->
				if (currentSession === p1) {
					null
				} else {
					currentSession
				}
			}
			Unit
		}

		25 -> with(receiver as TunnelWorker) {
			// The new upload thread is installed, and the thread it replaced is interrupted unless
			// the same thread was set again.
			uploadThread.getAndSet(p1 as Thread)?.let {
				if (it !== p1) {
					it.interrupt()
				}
			}
			Unit
		}

		26 -> with(receiver as TunnelWorker) {
			val thread = p1 as Thread
			// The slot is cleared only if it still holds this thread, so a replacement registered
			// later stays in place.
			uploadThread.updateAndGet { current ->
				if (current === thread) {
					null
				} else {
					current
				}
			}
			Unit
		}

		27 -> with(receiver as TunnelWorker) {
			session.updateAndGet { current ->
				if (current === p1 as ConnectionSession) {
					null
				} else {
					current
				}
			}
			Unit
		}

		28 -> with(receiver as TunnelWorker) {
			// The download slot works like the upload slot: the replaced thread is interrupted
			// unless it is the same thread.
			downloadThread.getAndSet(p1 as Thread)?.let {
				if (it !== p1) {
					it.interrupt()
				}
			}
			Unit
		}

		else -> with(receiver as TunnelWorker) {
			val thread = p1 as Thread
			// The download slot is cleared only when it still holds this thread, compared by
			// identity.
			downloadThread.updateAndGet { current ->
				if (current === thread) {
					null
				} else {
					current
				}
			}
			Unit
		}

	}
}
