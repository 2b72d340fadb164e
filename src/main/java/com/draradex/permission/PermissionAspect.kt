/*
 * AspectJ advice that wraps calls to methods marked with Permission. It reads the annotation,
 * takes the FragmentActivity of the fragment or activity running the method, and runs the method
 * only from the granted callback.
 */
package com.draradex.permission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.reflect.MethodSignature

/**
 * Runs a method marked with [Permission] only after its permissions are granted.
 */
@Aspect
class PermissionAspect {

    @Around("execution(@com.draradex.permission.Permission * *(..))")
    fun aroundPermission(joinPoint: ProceedingJoinPoint): Any? {
        val permission = (joinPoint.signature as MethodSignature).method.getAnnotation(Permission::class.java)
        val target = joinPoint.`this`
        // A receiver that is neither a Fragment nor a FragmentActivity throws a
        // ClassCastException.
        val activity = if (target is Fragment) target.requireActivity() else target as FragmentActivity
        GPermission.with(activity).permission(permission.permissions).callback(object : PermissionCallback {
            override fun onPermissionGranted() {
                joinPoint.proceed()
            }

            override fun onPermissionReject(permissions: Array<out String>) {}

            override fun shouldShowRational(permissions: Array<out String>) {}
        }).request()
        // Always returns null at once, so the method's own return value never reaches the caller,
        // and the method may run later.
        return null
    }
}
