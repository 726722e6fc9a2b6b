/*
 * Parcelable carrier for a filter selection: an int maskSelected plus a selected first-level and
 * second-level FilterUnit. writeToParcel writes the int and then each unit as a nested Parcelable.
 * CREATOR reads them back in that same order through the setters.
 */
package com.solrano.kkou.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传递Filter被选择单元的数据载体
 */
public class FilterUnitBundle implements Parcelable{
	/**哪个父项组被选中 */
	int maskSelected;
	/** 被选中的第一级项 */
	FilterUnit groupSelected;
	/** 被选中的第二级项 */
	FilterUnit childSelected;

	public FilterUnitBundle() {
	}

	/**
	 * The int parameter named groupSelected is stored in maskSelected, while groupItemSelect goes
	 * to the groupSelected field.
	 */
	public FilterUnitBundle(int groupSelected, FilterUnit groupItemSelect,
			FilterUnit childSelect) {
		super();
		this.maskSelected = groupSelected;
		this.groupSelected = groupItemSelect;
		this.childSelected = childSelect;
	}

	public int getMaskSelected() {
		return maskSelected;
	}

	public void setMaskSelected(int maskSelected) {
		this.maskSelected = maskSelected;
	}

	public FilterUnit getGroupSelected() {
		return groupSelected;
	}

	public void setGroupSelected(FilterUnit groupSelected) {
		this.groupSelected = groupSelected;
	}

	public FilterUnit getChildSelected() {
		return childSelected;
	}

	public void setChildSelected(FilterUnit childSelected) {
		this.childSelected = childSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(maskSelected);
		// writeParcelable records the class name before the data. A null unit is written as a null
		// marker that readParcelable returns as null.
		dest.writeParcelable(groupSelected, flags);
		dest.writeParcelable(childSelected, flags);
	}

	public static final Parcelable.Creator<FilterUnitBundle> CREATOR
			= new Parcelable.Creator<FilterUnitBundle>() {
		public FilterUnitBundle createFromParcel(Parcel in) {
			FilterUnitBundle filterUnitBundle = new FilterUnitBundle();
			filterUnitBundle.setMaskSelected(in.readInt());
			// FilterUnit's class loader lets readParcelable resolve the recorded class. Reads must
			// follow the write order: int, group, child.
			filterUnitBundle.setGroupSelected((FilterUnit) in.readParcelable(FilterUnit.class.getClassLoader()));
			filterUnitBundle.setChildSelected((FilterUnit) in.readParcelable(FilterUnit.class.getClassLoader()));
			return filterUnitBundle;
		}

		public FilterUnitBundle[] newArray(int size) {
			return new FilterUnitBundle[size];
		}
	};
}
