/*
 * Small holder classes with no logic: a mutable four-float tuple, a first-weight flag, a change
 * count, an int type, one user and a from/to user pair. Several empty classes are distinguished
 * only by their type.
 */
package com.dormetia.odm.kissfit.common;

import com.dormetia.odm.kissfit.logic.bean.UserBase;

public class CommonTypes {
    /**
     * Fields are public and mutable, so any holder of an instance can change them after
     * construction.
     */
    public static class FloatQuad {
        public float first;
        public float second;
        public float third;
        public float fourth;

        public FloatQuad(float first, float second, float third, float fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }

    /**
     * The flag is fixed at construction; there is no setter.
     */
    public static class FirstWeightFlag
    {
        boolean firstWeight;
        public FirstWeightFlag(boolean firstWeight){
            this.firstWeight = firstWeight;
        }

        public boolean isFirstWeight() {
            return firstWeight;
        }
    }

    /**
     * Carries no data; instances differ only by class, as do the other empty classes below.
     */
    public static class EmptyNotice
    {
    }

    public static class ChangeCounter
    {
        int changeCount;
        public ChangeCounter(int count){
            this.changeCount = count;
        }
        public int getChangeCount() {
            return changeCount;
        }
    }

    public static class BlankNotice
    {
    }

    public static class PlainNotice
    {
    }

    public static class TypeHolder
    {
        private int type;
        public TypeHolder(int type)
        {
            this.type = type;
        }
        public int getType() {
            return type;
        }
    }

    public static class BareNotice
    {
    }

    public static class UserHolder
    {
        private UserBase user;
        public UserHolder(UserBase user)
        {
            this.user = user;
        }
        public UserBase getUser() {
            return user;
        }
    }

    public static class SimpleNotice
    {
    }

    /**
     * Keeps both users exactly as given; the constructor does not reject null.
     */
    public static class UserPair {
        private UserBase fromUser;
        private UserBase toUser;
        public UserPair(UserBase fromUser,UserBase toUser)
        {
            this.fromUser = fromUser;
            this.toUser = toUser;
        }

        public UserBase getFromUser() {
            return fromUser;
        }

        public UserBase getToUser() {
            return toUser;
        }
    }
}
