/*
 * Declares an empty Spring service bean with no members.
 */
package com.torbero.projectname.service;

import org.springframework.stereotype.Service;

@Service
public class CategoryService{
 
}
