/*
 * Reads and writes fields in a Parcel as records made of a length int, a field id int and the
 * field's data. On the write side, l(field) first closes the open record through a(), stores the
 * new record's start offset in d under the id, and writes a zero length followed by the id. a()
 * later overwrites that zero with the record's real size. On the read side, h(field) walks records
 * from j up to the end bound g and leaves the parcel positioned at the data of the matching field.
 * b() opens a nested instance on the same parcel and caches.
 */
package c.v;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class b_2 extends a_2 {
    public final Parcel e;
    public final String h;
    public final SparseIntArray d = new SparseIntArray();
    public int i;
    public int k;
    public int j;
    public final int g;
    public final int f;

    public b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new c.e.a_2<String, Method>(),
                new c.e.a_2<String, Method>(), new c.e.a_2<String, Class>());
    }

    public b_2(Parcel parcel, int readPosition, int dataEnd, String indent,
            c.e.a_2<String, Method> readMethods, c.e.a_2<String, Method> writeMethods,
            c.e.a_2<String, Class> reflectionCache) {
        super(readMethods, writeMethods, reflectionCache);
        this.i = -1;
        this.j = 0;
        this.k = -1;
        this.e = parcel;
        this.f = readPosition;
        this.g = dataEnd;
        this.j = this.f;
        this.h = indent;
    }

    @Override
    public void a() {
        if (this.i >= 0) {
            int fieldOffset = this.d.get(this.i);
            int lenptr = this.e.dataPosition();
            this.e.setDataPosition(fieldOffset);
            // The length counts from the record start with the header included: a record opened at
            // offset 100 that carries 12 data bytes ends at 120, so 120 - 100 = 20 is stored, and
            // h later advances j from 100 to 120.
            this.e.writeInt(lenptr - fieldOffset);
            this.e.setDataPosition(lenptr);
        }
    }

    @Override
    public a_2 b() {
        // Before any record has been scanned (j still equals f), the child may read up to this
        // instance's end g. Otherwise it stops at j, the start of the next record.
        return new b_2(this.e, this.e.dataPosition(), (this.j == this.f) ? this.g : this.j, this.h + "  ",
                this.a, this.b, this.c);
    }

    @Override
    public boolean h(int field) {
        while (this.j < this.g) {
            if (this.k == field) {
                return true;
            }
            // field ids are compared in their string order; stop once the requested id is passed
            if (String.valueOf(this.k).compareTo(String.valueOf(field)) > 0) {
                return false;
            }
            this.e.setDataPosition(this.j);
            int length = this.e.readInt();
            this.k = this.e.readInt();
            this.j += length;
        }
        return this.k == field;
    }

    @Override
    public void l(int field) {
        this.a();
        this.d.put(this.i = field, this.e.dataPosition());
        this.e.writeInt(0);
        this.e.writeInt(field);
    }
}
