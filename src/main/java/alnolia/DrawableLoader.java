package alnolia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

public abstract class DrawableLoader {
    public static volatile boolean useAppCompat = true;

    /**
     * Passing a null theme makes the fallback path use the context's theme.
     */
    public static Drawable getDrawable(Context context, int id) {
        return getDrawableWithTheme(context, id, (Resources.Theme)null);
    }

    public static Drawable getDrawableWithTheme(Context context, int id, Resources.Theme theme) {
        // Tries the AppCompat loader first, and falls back to plain resources if that class is
        // absent or the id is not found.
        try {
            // проверяем, можно ли использовать AppCompatResources
            if(useAppCompat)
            return getAppCompatDrawable(context, id);
        }
        catch (NoClassDefFoundError e){ // не найден класс AppCompatResources, используем обычный метод
            // The flag is volatile and only ever cleared, so once one thread hits the missing
            // class, all later calls go straight to the fallback.
            useAppCompat = false; // больше не пытаемся использовать AppCompatResources
        }
        catch (Resources.NotFoundException e) {// AppCompatResources не нашёл ресурс, используем ресурсы напрямую
            // ничего не делаем, чтобы попробовать загрузить ресурс ещё раз
        }

        // Also reached when useAppCompat is false. A null theme is replaced with the context
        // theme.
        return getResourcesDrawable(context,id,theme == null ? context.getTheme() : theme);
    }

    public static Drawable getResourcesDrawable(Context context, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(),id, theme);
    }

    public static Drawable getAppCompatDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }
}
