/*
 * Supplies an ExpandableListView with one header row per Section and one child row per entry in
 * that section's options. Header rows show the section's icon and label plus a plus or minus
 * indicator, hidden when the section has no options; child rows show each option's key. Both row
 * kinds reuse convertView and keep their looked-up views in a small holder stored as the view's
 * tag.
 */
package app.quavotix.matrimony.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.model.KeyValue;
import app.quavotix.matrimony.model.Section;

import java.util.List;

public class NavListAdapter extends BaseExpandableListAdapter {
    /**
     * Read on every call, so the caller's changes appear after notifyDataSetChanged.
     */
    List<Section> groups;

    private Context context;

    public NavListAdapter(Context context,List<Section> groups){
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOptions().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        // With no recycled row, inflate and cache the label in a holder; otherwise reuse the
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_child, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_child);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Each option must be a KeyValue, or this cast throws ClassCastException; only its key is
        // shown.
        viewHolder.label.setText(((KeyValue) groups.get(groupPosition).getOptions().get(childPosition)).getKey());
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getOptions().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;

        if (convertView == null){
            viewHolder = new GroupViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_header,null);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.img_plus);
            // Both images are tinted once, when the row is created.
            viewHolder.indicator.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_item);
            viewHolder.icon.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // A section with no options has no expand indicator; the else branch shows it again in
        // case the row came from one that hid it.
        if (groups.get(groupPosition).getOptions().size() == 0){
            viewHolder.indicator.setVisibility(View.GONE);
        }
        else {
            viewHolder.indicator.setVisibility(View.VISIBLE);

            // Minus when expanded, plus when collapsed; the tint is set again after each image
            // change.
            if (isExpanded)
            {viewHolder.indicator.setImageResource(R.drawable.minus_pink);
                viewHolder.indicator.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));
            }
            else {
                viewHolder.indicator.setImageResource(R.drawable.plus_pink);
            }
            viewHolder.indicator.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));

        }


        // getIcon supplies a drawable resource id.
        viewHolder.icon.setImageResource(groups.get(groupPosition).getIcon());
        viewHolder.title.setText(groups.get(groupPosition).getLabel());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list's child click listener receives all child rows.
        return true;
    }

    static class ChildViewHolder {
        TextView label;
    }
    static class GroupViewHolder{
        ImageView indicator;
        ImageView icon;
        TextView title;
    }
}
