/*
 * Declares no members, so all of its behaviour comes from IniciaVistoriaBaseFragment and
 * BaseFragment.
 */
package com.fensalio.android.app.fragment;

public class LocalizadorFragment extends IniciaVistoriaBaseFragment {

}
