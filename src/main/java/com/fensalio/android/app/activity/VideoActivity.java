package com.fensalio.android.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ResultadoCadastroEntidade;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.Date;

/**
 * Reviews the recorded video and lets the user confirm it with notes and location, or record it
 * again.
 */
public class VideoActivity extends BaseLocationActivity {

	private VideoView myVideoView;

	/**
	 * Resume position for playback. It is never changed in this class, so playback always starts
	 * on its own.
	 */
	private int position = 0;

	private ProgressDialog progressDialog;

	private MediaController mediaControls;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_activity);

		configurarObservacoesFoto();

		configurarBotaoConfirmar();

		configurarBotaoRefazer();

		// create the media controls for the video
		if (mediaControls == null) {
			mediaControls = new MediaController(VideoActivity.this);
		}

		// initialize the VideoView
		myVideoView = (VideoView) findViewById(R.id.video_view);

		// create a progress bar while the video file is loading
		progressDialog = new ProgressDialog(VideoActivity.this);
		// set a title for the progress bar
		progressDialog.setTitle("Video");
		// set a message for the progress bar
		progressDialog.setMessage("Loading...");
		// set the progress bar not cancelable on users' touch
		progressDialog.setCancelable(false);
		// show the progress bar
		progressDialog.show();

		try {

			// specify the location of media file

			myVideoView.setMediaController(mediaControls);
			// Any failure here, including a missing file in the singleton, is logged and closes the
			// loading dialog.
			myVideoView.setVideoURI(Uri.parse(VideoCameraSingleton.getInstance().getFile().getPath()));

		} catch (Exception e) {
			progressDialog.dismiss();
			Log.e("Error", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		myVideoView.requestFocus();

		// assign a prepared listener to the video
		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {

				// dismiss the progress bar when the video is ready
				progressDialog.dismiss();

				// start the video from the specified position
				myVideoView.seekTo(position);
				if (position == 0) {

					// if the current position is 0, start playing
					myVideoView.start();
					myVideoView.requestFocus();
				} else {
					// if the current position is not 0, pause
					myVideoView.pause();
				}
			}
		});
	}

	private void configurarBotaoRefazer() {

		View btCancelar = findViewById(R.id.btCancelar);

		btCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelarVideo();
			}
		});
	}

	/**
	 * Resets the video and reopens the camera after 500 ms, so the status indicator shows first.
	 */
	private void cancelarVideo() {

		showStatus(this);

		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Discards the current recording before the camera reopens.
				VideoCameraSingleton.initVideoCamera();

				openCameraActivity();

				hideStatus();
			}
		}, 500);
	}

	/**
	 * The camera opens only with permission granted; otherwise a message is shown and the
	 * permission is requested.
	 */
	@Override
	protected void openCameraActivity() {

		// Verifica se ha permissao de acesso a camera

		boolean cameraPermissionOk = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

		if (cameraPermissionOk) {

			Intent intent = new Intent(VideoActivity.this, CameraVideoActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else {

			adicionarMensagem("Permissão", "Não é possível realizar Vistoria sem o acesso a Camera.", android.R.drawable.ic_dialog_alert);

			requestCameraPermission();
		}

	}

	private void configurarBotaoConfirmar() {

		View btConfirmar = findViewById(R.id.btConfirmarFoto);

		btConfirmar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showStatus(VideoActivity.this);

				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						try {

							try {

								// Without coordinates one connection attempt is made. If they are
								// still missing, the whole save is dropped and the step is not
								// advanced.
								if (latLng == null) { // Coordenadas pode ser nulas se ele não conseguir encontrar o GPS (Não carregar no mapa)

									Localizador.connect(VideoActivity.this);

									if (latLng == null) {
										criarMensagem("Erro.", "Verifique o sinal do GPS.", android.R.drawable.ic_dialog_alert);
										hideStatus();
										return;
									}
								}

								// Coordinates are read from the Localizador singleton, not from
								// latLng. A failure in this block is reported and the save goes on
								// without them.
								VideoCameraSingleton.getInstance().obterVideoVistoria().setLatitude(new Float(Localizador.getInstance().getLatLng().latitude));
								VideoCameraSingleton.getInstance().obterVideoVistoria().setLongitude(new Float(Localizador.getInstance().getLatLng().longitude));
							} catch (Exception e) {
								enviarExcecao(e);
								e.printStackTrace();
							}

							EditText edtObservacoesFoto = (EditText) findViewById(R.id.observacoesFoto);

							VideoCameraSingleton.getInstance().obterVideoVistoria().setObservacoes(edtObservacoesFoto.getText().toString());
							// The file number comes from the current photo position of the
							// inspection.
							VideoCameraSingleton.getInstance().obterVideoVistoria().setNumeroArquivo(VistoriaSingleton.getInstance().getPosicaoFoto());
							VideoCameraSingleton.getInstance().obterVideoVistoria().setDataCriacao(new Date());

							ArquivoVistoria arquivoVistoria = VideoCameraSingleton.getInstance().obterVideoVistoria();

							// When redoing, the id of the existing file is copied onto the new
							// video.
							if (FotoCamera.isRefazerFoto()) {
								arquivoVistoria.setIdArquivoVistoria(FotoCamera.getInstance().obterFotoVistoria().getIdArquivoVistoria());
							}

							ResultadoCadastroEntidade resultado = DAOService.getInstance().salvarFotoVistoria(arquivoVistoria);

							// An ERRO status is reported and the step does not advance.
							if (resultado.getStatus() != null && resultado.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {
								enviarExcecao(resultado.getStatus().getException());
								hideStatus();
								return;
							}

							VideoCameraSingleton.getInstance().limparVideoVistoria();
						} catch (Exception e) {
							enviarExcecao(e);
							e.printStackTrace();
							hideStatus();
							return;
						}

						// The step advances and the inspection is finalized only when saving did
						// not throw.
						VistoriaSingleton.getInstance().proximoPasso();

						finalizarVistoria(VistoriaSingleton.getInstance().getConfiguracaoVistoria());

						hideStatus();
					}
				}, 500);

			}
		});
	}

	private void configurarObservacoesFoto() {
		EditText edtObservacoesFoto = (EditText) findViewById(R.id.observacoesFoto);

		edtObservacoesFoto.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Connection is attempted only while no coordinates are known.
		if (latLng == null) {
			Localizador.connect(this);
		}

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the video is also reset and the camera reopened.
		super.onBackPressed();
		cancelarVideo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStop() {

		super.onStop();
	}
}
