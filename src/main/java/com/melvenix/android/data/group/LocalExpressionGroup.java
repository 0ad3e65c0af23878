package com.melvenix.android.data.group;

/** A sticker set shipped with the app (no download URL). */
public class LocalExpressionGroup extends ExpressionGroup {
}
