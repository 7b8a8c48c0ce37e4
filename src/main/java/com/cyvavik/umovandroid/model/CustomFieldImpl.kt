/*
 * Serializable copy of a CustomField. The constructor copies each listed property from a given
 * CustomField. Hand-written readObject and writeObject hooks store those same properties one by
 * one in a fixed order. The two hooks must list the fields in the same order with matching types,
 * because the stream holds the primitive and UTF values without names.
 */
package com.cyvavik.umovandroid.model

import com.cyvavik.umovandroid.lib.vo.CustomField
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Vector

class CustomFieldImpl(customField: CustomField) : CustomField(), Serializable {
    init {
        identifiers = customField.identifiers
        values = customField.values
        description = customField.description
        isAllowedToView = customField.isAllowedToView
        type = customField.type
        value = customField.value
        centralId = customField.centralId
        customEntityId = customField.customEntityId
        displayOrder = customField.displayOrder
        isActive = customField.isActive
        customEntityDataSourceId = customField.customEntityDataSourceId
    }

    /**
     * Reads the fields back in exactly the order writeObject wrote them. Moving or retyping a step
     * on only one side misreads everything after it.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {

        // desserializa todos os atributos do objeto
        identifiers = ois.readObject() as Vector<*>
        values = ois.readObject() as Vector<*>

        description = ois.readUTF()
        isAllowedToView = ois.readBoolean()
        type = ois.readUTF()
        value = ois.readUTF()
        centralId = ois.readLong()
        customEntityId = ois.readLong()
        displayOrder = ois.readInt()
        isActive = ois.readBoolean()
        customEntityDataSourceId = ois.readLong()
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {

        // serializa todos os atributos do objeto
        oos.writeObject(identifiers)
        oos.writeObject(values)

        // writeUTF throws a NullPointerException on a null string, so description, type and value
        // must be non-null when the object is serialized. It also fails on text longer than 65535
        // encoded bytes.
        oos.writeUTF(description)
        oos.writeBoolean(isAllowedToView)
        oos.writeUTF(type)
        oos.writeUTF(value)
        oos.writeLong(centralId)
        oos.writeLong(customEntityId)
        oos.writeInt(displayOrder)
        oos.writeBoolean(isActive)
        oos.writeLong(customEntityDataSourceId)
    }

    companion object {
        /**
         * With a fixed serialVersionUID, Java serialization does not reject the stream on class
         * changes alone. The hand-written field order is what must stay in step.
         */
        private const val serialVersionUID = 1L
    }
}
