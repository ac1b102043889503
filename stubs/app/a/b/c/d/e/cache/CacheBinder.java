// Stand-in for the host's cache plug-in (a.b.c.d.e.cache, its "ICache" binder), which can't be had
// here: getValue and setValue, the members this plug-in calls, read and write the login cache that
// LoginUtil keeps; the other members are not called and are not supported.
package a.b.c.d.e.cache;

import java.util.List;
import java.util.Map;

import co.galrilor.android.test.login.LoginUtil;
import com.qihoo360.replugin.sdk.binder.ICache;

public class CacheBinder extends ICache.Stub {
    @Override
    public String getValue(String key, String defaultValue) {
        return LoginUtil.INSTANCE.getCacheValue(key, defaultValue);
    }

    @Override
    public boolean setValue(String key, String value) {
        LoginUtil.INSTANCE.setCacheValue(key, value);
        return true;
    }

    @Override
    public boolean setValues(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setJsonModelValues(String model, String jsonValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getValues(List<String> keys) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeKey(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setModelValue(String model, String key, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setModelValues(String model, Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getModelValue(String model, String key, String defaultValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getModelValues(String model, List<String> keys) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getModelAllValues(String model) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeModelKey(String model, String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeModelSpFile(String model) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cleanAll() {
        throw new UnsupportedOperationException();
    }
}
