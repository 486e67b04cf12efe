/*
 * Gives every entity an identity: the subclass-supplied id when present, otherwise a per-instance
 * number taken from a static counter at construction. equals, hashCode and toString all branch on
 * whether getId is null.
 */
package com.fensalio.android.app.modelo;

import java.io.Serializable;

public abstract class BaseEntidade<ID extends Serializable> implements Serializable {

    private Long hashId;
    /**
     * Static, so it is not serialized and restarts at 0 in each process. A deserialized object
     * keeps the stored hashId because this Serializable class's constructor is not run.
     */
    private static Long hashCounter = 0l;
    private Boolean selecionado;

    public BaseEntidade() {
        super();
        // the counter is shared by all instances, so lock on the class
        synchronized (BaseEntidade.class) {
            hashId = ++hashCounter;
        }
    }

    public abstract ID getId();

    public abstract String getPropriedadeId();

    @Override
    public int hashCode() {
        if (getId() == null) {
            return hashId.hashCode();
        } else {
            final int prime = 31;
            int result = 1;
            // For id 5 this gives 31 * 1 + 5 = 36. The value changes once the id goes from null to
            // set, so an entity already inside a hash-based collection must be reinserted.
            result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
            return result;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BaseEntidade<ID> other = (BaseEntidade<ID>) obj;
        // With both ids null, entities are equal only if their hashIds match.
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
            if (hashId == null || other.getHashId() == null) {
                return false;
            }
            if (!hashId.equals(other.getHashId())) {
                return false;
            }
        } else if (!getId().equals(other.getId())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        if (getId() != null) {
            return getId().toString();
        }
        // Returns null, not a string, for an entity without an id.
        return null;
    }

    public Long getHashId() {
        return hashId;
    }

    public void setHashId(Long hashId) {
        this.hashId = hashId;
    }

    public Boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }
}
