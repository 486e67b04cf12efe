/*
 * Abstract BaseFragment subtype with no members, extended by VistoriaFragment and
 * LocalizadorFragment.
 */
package com.fensalio.android.app.fragment;

public abstract class IniciaVistoriaBaseFragment extends BaseFragment {

}
