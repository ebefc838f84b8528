package com.cydator.sdk.common.base.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the SDK's layouts, drawables and views by name in the app's package, so the SDK's code
 * does not depend on the ids of an R class.
 */
public class ReflectResource {
    private final Context context;

    private ReflectResource(Context context) {
        this.context = context;
    }

    /**
     * A lookup bound to this context (layouts inflate with its theme); nothing keeps it.
     */
    public static ReflectResource getInstance(Context context) {
        return new ReflectResource(context);
    }

    public View getLayoutView(String name) {
        // With no parent given, the root's layout_ attributes from the XML are ignored.
        return LayoutInflater.from(context).inflate(getLayoutId(name), null);
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public Drawable getDrawable(String name) {
        // An unknown name gives id 0, and getDrawable then throws Resources.NotFoundException.
        return context.getDrawable(getDrawableId(name));
    }

    public int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getWidgetView(View root, String idName) {
        return (T) root.findViewById(getIdentifier(idName, "id"));
    }

    private int getIdentifier(String name, String type) {
        // Searches the host app's package, so the SDK's resources must be merged into the app
        // under these exact names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
