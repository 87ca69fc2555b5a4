/*
 * Maps layout resource ids and view tags to the binding classes for seven layouts. layoutIdLookup
 * turns a layout resource id into a local index from 1 to 7, and getDataBinder switches on that
 * index, checks the view's tag string and builds the matching binding. LayoutTagIds goes the other
 * way, from tag string to layout id. The tables and the switch must stay in step, so adding a
 * layout needs a new index, a new case and a new tag entry.
 */
package com.renrito.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.android.binding.AlertDialogBindingImpl;
import com.renrito.android.binding.ClickableImageBindingImpl;
import com.renrito.android.binding.CountBadgeBindingImpl;
import com.renrito.android.binding.ErrorDialogBindingImpl;
import com.renrito.android.binding.WebNavigationLayoutBindingImpl;
import com.renrito.android.binding.ImageOnlyBindingImpl;
import com.renrito.android.binding.TitleLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * SparseIntArray.get returns 0 for any id not put here, so index 0 means "unknown" and the real
    * indexes start at 1.
    */
   private static final SparseIntArray layoutIdLookup = new SparseIntArray(7);

   static {
      layoutIdLookup.put(R.layout.alert_layout, 1);
      layoutIdLookup.put(R.layout.error_layout, 2);
      layoutIdLookup.put(R.layout.title_back_button, 3);
      layoutIdLookup.put(R.layout.title_cart_button, 4);
      layoutIdLookup.put(R.layout.title_close_button, 5);
      layoutIdLookup.put(R.layout.wmp_title_layout, 6);
      layoutIdLookup.put(R.layout.wmp_web_navigation_layout, 7);
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
   }

   @Override
   public String convertBrIdToString(int id) {
      // SparseArray.get returns null for any id outside 0 to 5.
      return BrNames.brNames.get(id);
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // An unknown layout id gives 0, so control skips to the final return null instead of
      // throwing.
      int localLayoutId = layoutIdLookup.get(layoutId);
      if(localLayoutId > 0) {
         Object tag = view.getTag();
         // The null check runs before the switch, so a known layout whose root view has no tag
         // throws before any tag string is compared.
         if(tag == null) {
            throw new RuntimeException("view must have a tag");
         }

         switch(localLayoutId) {
         case 1:
            // Each case needs the exact tag string for its layout. A view passed with the wrong
            // layout id fails here, and the message includes the tag it actually carried.
            if(!"layout/alert_layout_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for alert_layout is invalid. Received: " + tag);
            }

            return new AlertDialogBindingImpl(component, view);
         case 2:
            if(!"layout/error_layout_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for error_layout is invalid. Received: " + tag);
            }

            return new ErrorDialogBindingImpl(component, view);
         case 3:
            if(!"layout/title_back_button_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for title_back_button is invalid. Received: " + tag);
            }

            return new ClickableImageBindingImpl(component, view);
         case 4:
            if(!"layout/title_cart_button_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for title_cart_button is invalid. Received: " + tag);
            }

            return new CountBadgeBindingImpl(component, view);
         case 5:
            if(!"layout/title_close_button_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for title_close_button is invalid. Received: " + tag);
            }

            return new ImageOnlyBindingImpl(component, view);
         case 6:
            if(!"layout/wmp_title_layout_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for wmp_title_layout is invalid. Received: " + tag);
            }

            return new TitleLayoutBindingImpl(component, view);
         case 7:
            if(!"layout/wmp_web_navigation_layout_0".equals(tag)) {
               throw new IllegalArgumentException("The tag for wmp_web_navigation_layout is invalid. Received: " + tag);
            }

            return new WebNavigationLayoutBindingImpl(component, view);
         }
      }

      // Reached only for ids missing from layoutIdLookup, because every index from 1 to 7 has a
      // case that either returns or throws.
      return null;
   }

   @Override
   public int getLayoutId(String tag) {
      // 0 serves as "not found": a null tag and a tag missing from LayoutTagIds both return it.
      int result = 0;
      if(tag != null) {
         Integer layoutId = LayoutTagIds.layoutTags.get(tag);
         if(layoutId != null) {
            result = layoutId.intValue();
         }
      }

      return result;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // This overload never builds a binding. For a known layout it throws only when the first
      // view has no tag and returns null otherwise, and a null or empty array skips the check
      // entirely.
      if(views != null && views.length != 0 && layoutIdLookup.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      }
      return null;
   }

   private static class BrNames {
      /**
       * Binding variable id to name, holding ids 0 to 5, and read only by convertBrIdToString.
       */
      static final SparseArray<String> brNames = new SparseArray<>(6);

      static {
         brNames.put(0, "_all");
         brNames.put(1, "alertDialogFragment");
         brNames.put(2, "alertParams");
         brNames.put(3, "navigationViewModel");
         brNames.put(4, "titleViewModel");
         brNames.put(5, "wmpErrorDialogFragment");
      }
   }

   private static class LayoutTagIds {
      /**
       * Tag string to layout resource id. Each key must match the tag string that the
       * corresponding case in getDataBinder expects exactly, or getLayoutId and getDataBinder
       * would disagree about a view.
       */
      static final HashMap<String, Integer> layoutTags = new HashMap<>(7);

      static {
         layoutTags.put("layout/alert_layout_0", Integer.valueOf(R.layout.alert_layout));
         layoutTags.put("layout/error_layout_0", Integer.valueOf(R.layout.error_layout));
         layoutTags.put("layout/title_back_button_0", Integer.valueOf(R.layout.title_back_button));
         layoutTags.put("layout/title_cart_button_0", Integer.valueOf(R.layout.title_cart_button));
         layoutTags.put("layout/title_close_button_0", Integer.valueOf(R.layout.title_close_button));
         layoutTags.put("layout/wmp_title_layout_0", Integer.valueOf(R.layout.wmp_title_layout));
         layoutTags.put("layout/wmp_web_navigation_layout_0", Integer.valueOf(R.layout.wmp_web_navigation_layout));
      }
   }
}
