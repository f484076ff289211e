package alromex.util;

import alromex.sgf.SGFUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Property change listener that passes events on to a listener it holds only weakly, so that a
 * long-lived source does not keep the listener alive. Once the listener has been collected, the
 * next event removes this object from the source through its
 * removePropertyChangeListener(PropertyChangeListener).
 */
public class WeakPropertyChangeListener implements PropertyChangeListener {

    private WeakReference listener;
    private Object source;

    /**
     * @param listener the listener events go to
     * @param source the object this listener is added to
     */
    public WeakPropertyChangeListener(PropertyChangeListener listener, Object source) {
        this.listener = new WeakReference(listener);
        this.source = source;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        PropertyChangeListener l = (PropertyChangeListener)listener.get();
        if (l != null) {
            l.propertyChange(evt);
        } else {
            removeFromSource();
        }
    }

    private void removeFromSource() {
        if (source == null) {
            return;
        }
        Object src = source;
        source = null;
        try {
            Method m = src.getClass().getMethod("removePropertyChangeListener",
                                                new Class[] {PropertyChangeListener.class});
            m.invoke(src, new Object[] {this});
        } catch (NoSuchMethodException e) {
            SGFUtil.printLog("WeakPropertyChangeListener", e);
        } catch (IllegalAccessException e) {
            SGFUtil.printLog("WeakPropertyChangeListener", e);
        } catch (InvocationTargetException e) {
            SGFUtil.printLog("WeakPropertyChangeListener", e);
        }
    }
}
