package com.draradex.permission

/**
 * Marks a method that runs only once [permissions] are granted; see [PermissionAspect].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Permission(val permissions: Array<String>)
