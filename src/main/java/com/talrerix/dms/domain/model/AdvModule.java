/*
 * Holds a template record with its list of modules and lets Android flatten both into a Parcel so
 * they can pass between components. writeToParcel writes the template fields in a fixed order and
 * then the module list. The Parcel constructor reads them back in that same order, and the nested
 * module type does the same for its own fields. The static CREATOR fields are what the Parcelable
 * framework uses to rebuild instances, so the read and write sequences must stay in step whenever
 * a field is added, removed or moved.
 */
package com.talrerix.dms.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdvModule implements Parcelable {

    public String templateRemark;
    public long templateCreateTime;
    public String templateName;
    public long templateBeginTime;
    public boolean templateIsForever;
    public String id;
    public int templatePosition;
    public int templateSort;
    public int templateState;
    public long templateEndTime;
    public List<ModulesBean> modules;

    /**
     * One entry of modules. Its constructor and writeToParcel share a seven-field order: content,
     * type, forward type, href, sort, module id, template id.
     */
    public static class ModulesBean implements Parcelable {

        public String moduleContent;
        public int moduleType;
        public int moduleForwardType;
        public String moduleHref;
        public int moduleSort;
        public String moduleId;
        public String templateId;

        /**
         * Reads fields in exactly the order writeToParcel writes them. A mismatch would shift
         * every later value into the wrong field or misread an int as a string.
         */
        protected ModulesBean(Parcel in) {
            moduleContent = in.readString();
            moduleType = in.readInt();
            moduleForwardType = in.readInt();
            moduleHref = in.readString();
            moduleSort = in.readInt();
            moduleId = in.readString();
            templateId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(moduleContent);
            dest.writeInt(moduleType);
            dest.writeInt(moduleForwardType);
            dest.writeString(moduleHref);
            dest.writeInt(moduleSort);
            dest.writeString(moduleId);
            dest.writeString(templateId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ModulesBean> CREATOR = new Creator<ModulesBean>() {
            @Override
            public ModulesBean createFromParcel(Parcel in) {
                return new ModulesBean(in);
            }

            @Override
            public ModulesBean[] newArray(int size) {
                return new ModulesBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateRemark);
        dest.writeLong(templateCreateTime);
        dest.writeString(templateName);
        dest.writeLong(templateBeginTime);
        // The flag goes out as a single byte, 1 for true and 0 for false. The constructor turns
        // any nonzero byte back into true.
        dest.writeByte(templateIsForever ? (byte) 1 : (byte) 0);
        dest.writeString(id);
        dest.writeInt(templatePosition);
        dest.writeInt(templateSort);
        dest.writeInt(templateState);
        dest.writeLong(templateEndTime);
        // The list goes last. writeTypedList records a length, or a null marker, and then writes
        // each module through its own writeToParcel.
        dest.writeTypedList(modules);
    }

    /**
     * Leaves every field at its Java default: null strings and list, zero numbers and a false
     * flag.
     */
    public AdvModule() {
    }

    protected AdvModule(Parcel in) {
        templateRemark = in.readString();
        templateCreateTime = in.readLong();
        templateName = in.readString();
        templateBeginTime = in.readLong();
        templateIsForever = in.readByte() != 0;
        id = in.readString();
        templatePosition = in.readInt();
        templateSort = in.readInt();
        templateState = in.readInt();
        templateEndTime = in.readLong();
        // Rebuilds the list with the nested CREATOR. A null list that was written out comes back
        // as null, not as an empty list.
        modules = in.createTypedArrayList(AdvModule.ModulesBean.CREATOR);
    }

    public static final Creator<AdvModule> CREATOR = new Creator<AdvModule>() {
        @Override
        public AdvModule createFromParcel(Parcel in) {
            return new AdvModule(in);
        }

        @Override
        public AdvModule[] newArray(int size) {
            return new AdvModule[size];
        }
    };
}
