package com.fensalio.android.app;

/**
 * Constantes do aplicativo que não são caminhos REST (esses ficam em ConstantesRest).
 */
public class Constantes {

	/**
	 * Pasta, dentro de getFilesDir(), onde ficam os zips de backup de cada vistoria
	 * (<filesDir>/<PATH_ZIP_BK>/<idVistoria>) e o zip do banco.
	 */
	public static final String PATH_ZIP_BK = "backup";
}
