/*
 * Spinner that starts with nothing selected and shows its prompt in place of a selection.
 * setAdapter wraps the given adapter in a dynamic proxy. It then uses reflection on AdapterView's
 * non-public setNextSelectedPositionInt and setSelectedPositionInt to set both positions to -1.
 * The proxy forwards every call to the real adapter except getView with a negative position, which
 * returns a simple_spinner_item showing getPrompt(). That way the -1 selection draws the prompt.
 */
package com.fensalio.android.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinnerCustom extends Spinner {

    public NoDefaultSpinnerCustom(Context context){
        super(context);
    }

    public NoDefaultSpinnerCustom(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public NoDefaultSpinnerCustom(Context context, AttributeSet attrs, int mode){
        super(context, attrs, mode);
    }

    @Override
    public void setAdapter(SpinnerAdapter orig)
    {
        // Every adapter call made by the spinner goes through this proxy.
        final SpinnerAdapter adapter = newProxy(orig);

        super.setAdapter(adapter);

        // Deixa o spinner sem item selecionado, exibindo o prompt
        try
        {
            // Both the pending and the current position are set to -1. Any reflection failure is
            // rethrown as an unchecked exception.
            final Method setNextSelectedPosition = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            setNextSelectedPosition.setAccessible(true);
            setNextSelectedPosition.invoke(this, -1);

            final Method setSelectedPosition = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            setSelectedPosition.setAccessible(true);
            setSelectedPosition.invoke(this, -1);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    protected SpinnerAdapter newProxy(SpinnerAdapter obj)
    {
        // The proxy implements only SpinnerAdapter and uses the wrapped adapter's class loader.
        return (SpinnerAdapter)Proxy.newProxyInstance(obj.getClass().getClassLoader(), new Class[]{ SpinnerAdapter.class }, new SpinnerAdapterProxy(obj));
    }

    protected class SpinnerAdapterProxy implements InvocationHandler
    {
        protected SpinnerAdapter adapter;

        protected Method getView;

        protected SpinnerAdapterProxy(SpinnerAdapter adapter)
        {
            this.adapter = adapter;

            try
            {
                // Looked up once so that invoke can recognise getView calls by Method equality.
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
        {
            try
            {
                // args[0] is the position. Position -1 returns the prompt view; position 3, or any
                // other method, goes to the wrapped adapter.
                return m.equals(getView) && (Integer)(args[0]) < 0 ? getView((Integer)(args[0]), (View)args[1], (ViewGroup)args[2]) : m.invoke(adapter, args);
            }
            catch(InvocationTargetException e)
            {
                // Unwraps the reflection wrapper so callers see the adapter's own exception.
                throw e.getTargetException();
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException
        {
            if(position < 0)
            {
                // Inflated fresh each time; convertView is not reused for the prompt.
                final TextView v = (TextView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item, parent, false);
                v.setText(getPrompt());
                return v;
            }

            return adapter.getView(position, convertView, parent);
        }
    }
}
